/*
 * Edits one logged meal passed in the arguments under "meal": its heading, date, eating time, a
 * mood from a spinner, a comment, an optional photo, and a feeling picked by scrolling a strip of
 * five emoji so that one sits at the screen centre. onCreateView builds the views, fills them from
 * the meal, and then wires the listeners. When scrolling stops, the strip snaps to the emoji
 * covering the centre, and save reads that same centred emoji back as an EmojiList ordinal. Save
 * writes every field into the meal, updates it in the logs table and returns to MyLogsFragment;
 * cancel returns without writing. Photos are requested through MainActivity, which hands the file
 * path back through OnImageReceived.
 */
package com.app.stegvis.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.stegvis.R;
import com.app.stegvis.StegvisApplication;
import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.commans.Constants;
import com.app.stegvis.database.StegVisDatabase;
import com.app.stegvis.interfaces.OnImageReceivedListener;
import com.app.stegvis.models.Meal;
import com.app.stegvis.views.CustomHorizontalScrollView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyLogsDetailFragment extends BaseFragment implements View.OnClickListener,OnImageReceivedListener {	private CustomHorizontalScrollView scrollView;
	private ImageView emojiVeryHappy;
	private ImageView emojiHappy;
	private ImageView emojiNormal;
	private ImageView emojiSad;
	private ImageView emojiVerySad;
	private TextView cancelButtonTextView;
	private TextView saveButtonTextView;
	private TextView timeTextView;
	private Spinner myEatingDescriptionSpinner;
	private LinearLayout timeButton;
	private LinearLayout emojiLeftCushion;
	private EditText comments;
	private TextView headingTextView;
	private TextView headingDateTextView;
	/**
	 * Width of the happy emoji, read once after layout and used as the width of every emoji when
	 * centring and hit-testing; it stays 0 until the runnable posted in initialize has run.
	 */
	private int emojiWidth;
	/**
	 * Reused buffer for getLocationOnScreen; index 0 holds the on-screen x coordinate.
	 */
	private int[] location = new int[2];
	private Meal meal=null;
	private float screenWidth;
	/**
	 * Path written into the meal on save; every setImageFromPath call replaces it, and it becomes
	 * empty when the file no longer exists.
	 */
	private String imagePath=null;
	/**
	 * Static, so all instances of this fragment share it; holds the left edge of the emoji last
	 * centred, which OnImageReceived uses to scroll back to it.
	 */
	private static int viewLeft;
	private ImageView cameraImageView;
	private ImageView folderImageView;
	private ImageView previewImageView;
	/**
	 * Set in onAttach and cleared in onDetach; passed to Meal for the localized meal name and
	 * mood.
	 */
	private Context context;
	private final String TAG="MyLogsDetailFragment";
	/**
	 * list of emoji that are used in this fragment
	 * 
	 */
	public enum EmojiList{
		/**
		 * The ordinals are stored as the meal's emoji id and mapped back to views by getEmojiView,
		 * so reordering the constants changes the meaning of saved logs; EMPTY (0) means no emoji
		 * covered the centre.
		 */
		EMPTY,
		VERY_SAD,
		SAD,
		NORMAL,
		HAPPY,
		VERY_HAPPY
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// screenWidth is read only once, in initialize, so the strip sizes assume the orientation
		// stays fixed.
		getMainActivity().lockOrientationToPortrait();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		inflateMainLayout(inflater, R.layout.fragment_my_log_detail, null);
		// The meal must be in the arguments, because setFields calls its methods without a null
		// check.
		meal=(Meal)getArguments().get("meal");
		// initialize must run first so the views exist for setFields to fill, and listeners are
		// attached only after the fields are set.
		initialize();
		setFields();
		setListeners();
		// Unlocked again in onDestroyView.
		getMainActivity().lockDrawer();
		StegvisApplication app=(StegvisApplication) getActivity().getApplication();
		app.trackScreen(StegvisApplication.TrackerName.APP_TRACKER, "Min logg detaljerad vy");
		return getMainView();
	}

	/**
	 * initialize all the views and assigning constants
	 */
	private void initialize(){
		scrollView=(CustomHorizontalScrollView) getMainView().findViewById(R.id.emotionsScroller);
		emojiVerySad = (ImageView)getMainView().findViewById(R.id.emoji_very_sad);
		emojiSad = (ImageView) getMainView().findViewById(R.id.emoji_sad);
		emojiNormal=(ImageView) getMainView().findViewById(R.id.emoji_normal);
		emojiHappy=(ImageView) getMainView().findViewById(R.id.emoji_happy);
		emojiVeryHappy=(ImageView) getMainView().findViewById(R.id.emoji_very_happy);

		cancelButtonTextView=(TextView) getMainView().findViewById(R.id.cancel_button_my_logs);
		saveButtonTextView=(TextView) getMainView().findViewById(R.id.save_button_my_logs);
		myEatingDescriptionSpinner=(Spinner)getMainView().findViewById(R.id.my_logs_moods_spinner);
		timeButton=(LinearLayout) getMainView().findViewById(R.id.time_button_my_logs_detail);
		timeTextView=(TextView) getMainView().findViewById(R.id.text_view_time_my_logs_detail);
		comments=(EditText) getMainView().findViewById(R.id.comment_my_logs_detail);
		emojiLeftCushion=(LinearLayout) getMainView().findViewById(R.id.emoji_left_cushion);
		headingTextView=(TextView) getMainView().findViewById(R.id.heading_my_logs_detail);
		headingDateTextView=(TextView) getMainView().findViewById(R.id.date_heading_my_logs);
		cameraImageView=(ImageView) getMainView().findViewById(R.id.camera_button_image_view);
		folderImageView=(ImageView) getMainView().findViewById(R.id.folder_button_image_view);
		previewImageView=(ImageView) getMainView().findViewById(R.id.preview_image_view);
		screenWidth=getActivity().getResources().getDisplayMetrics().widthPixels;
		LinearLayout emojiContainer = (LinearLayout) getMainView().findViewById(R.id.emojiContainer);
		// The emoji row is twice the screen width while the scroll view is one screen wide, which
		// leaves room to scroll an emoji to the centre; the int cast happens before doubling, so
		// 1080.0 gives 2160.
		emojiContainer.setLayoutParams(new LinearLayout.LayoutParams((int)screenWidth*2, LinearLayout.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) 
				scrollView.getLayoutParams();
		layoutParams.width = (int) screenWidth;
		scrollView.setLayoutParams(layoutParams);
		// Widths are 0 before layout, so they are read in a posted runnable; it is queued before
		// the runnables from focusOnView in setFields and runs first, so emojiWidth is set before
		// the first scroll.
		scrollView.post(new Runnable() { 
			public void run() { 
				emojiWidth=emojiHappy.getWidth();
				viewLeft=emojiHappy.getLeft();
			} 
		});
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.context = null;
	}

	/**
	 * setting the initial fields
	 */
	private void setFields(){
		if(isAdded()){
			String mainHeading="";		
			// Snacks and supper take the change_ditt prefix and every other meal takes change_din;
			// the heading is that prefix, a space, and the meal name in lower case.
			if(meal.getMealName(context).equalsIgnoreCase(getResources().getString(R.string.snacks)) || meal.getMealName(context).equalsIgnoreCase(getResources().getString(R.string.supper))){
				mainHeading=getResources().getString(R.string.change_ditt);		
			}else{
				mainHeading=getResources().getString(R.string.change_din);
			}
			headingTextView.setText(mainHeading+" "+meal.getMealName(context).toLowerCase());
			// The stored date is dd-MM-yyyy and is shown as day plus short month name; if parsing
			// fails, the date heading keeps its layout text and the error is only logged.
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("dd-MM-yyyy");
			Date mealDate =null;
			try {
				mealDate = simpleDateFormat.parse(meal.getDate());
				SimpleDateFormat simpleDateFormat2=new SimpleDateFormat("dd MMM");
				headingDateTextView.setText(simpleDateFormat2.format(mealDate));
			} catch (ParseException e) {
				Log.e(TAG, "ParseException: "+e.getLocalizedMessage());
			}
			String time = meal.getEatTime();
			// A missing eating time marks a log that has not been filled in: it defaults to the
			// normal emoji, spinner position 1 and the current HH:mm, which is also written into
			// the meal so the time picker can parse it.
			if (time == null || time.isEmpty()){				
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				focusOnView(emojiNormal);
				time = format.format(new Date());
				timeTextView.setText(getResources().getString(R.string.clock)+" "+time);
				meal.setEatTime(time);
				myEatingDescriptionSpinner.setSelection(1);
			}else{
				String eatingMode = meal.getEatingMoode(context);
				String[] moods = getResources().getStringArray(R.array.moods_array);
				int i = 0;
				// Each moods_array entry is compared with the stored mood string and the spinner
				// is set to the matching index; with no match the spinner keeps its default
				// selection.
				for(String mood : moods){
					if(mood.equals(eatingMode)){
						myEatingDescriptionSpinner.setSelection(i);
					}
					i++;
				}			
				timeTextView.setText(getResources().getString(R.string.clock)+" "+meal.getEatTime());
				comments.setText(meal.getComment());
				setImageFromPath(meal.getImagePath());					
				// The saved emoji ordinal is turned back into its view so the strip opens centred
				// on it.
				View view = getEmojiView(meal.getSmiliImageResourceId());
				focusOnView(view);
			}
		}
	}
	/**
	 * returns the view index based on the expected interger indexing.
	 * @param viewIndex
	 * @return View
	 */
	private View getEmojiView(int viewIndex){
		// The index follows EmojiList ordinals: 1 to 5 give very sad to very happy, 0 (EMPTY) also
		// gives the normal emoji, and any other value gives the left cushion.
		View view = null;
		switch(viewIndex){
		case 0:
			view = emojiNormal;	
			break;
		case 1:
			view = emojiVerySad;
			break;
		case 2:
			view = emojiSad;
			break;
		case 3:
			view = emojiNormal;	
			break;
		case 4:
			view = emojiHappy;
			break;
		case 5:
			view = emojiVeryHappy;	
			break;
		default:
			view = emojiLeftCushion;
		}
		return view;
	}
	private void focusOnView(final View view){ 
		// Posted so that getLeft is read after layout. The scroll x puts the view's middle at the
		// screen centre: with screenWidth 1080, left 900 and emojiWidth 200, it scrolls to 900 -
		// 540 + 100 = 460, so the middle at 1000 lands at 540 on screen.
		scrollView.post(new Runnable() { 
			public void run() { 
				viewLeft=view.getLeft();
				scrollView.smoothScrollTo((int) (viewLeft-(screenWidth/2)+(emojiWidth/2)), 0); 
			} 
		});
	}

	/**
	 * focus on the view
	 * @param left
	 */
	private void focusOnView(final int left){
		// Takes a stored left edge instead of a view, repeats the width set in initialize, then
		// applies the same centring formula.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) 
				scrollView.getLayoutParams();
		layoutParams.width = (int) screenWidth;
		scrollView.setLayoutParams(layoutParams);

		scrollView.post(new Runnable() { 
			public void run() { 
				scrollView.smoothScrollTo((int) (left-(screenWidth/2)+(emojiWidth/2)), 0); 
			} 
		});
	}
	private void setListeners(){
		cancelButtonTextView.setOnClickListener(this);
		saveButtonTextView.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		cameraImageView.setOnClickListener(this);
		folderImageView.setOnClickListener(this);
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// On finger up the scroll view starts its task that detects when scrolling stops;
				// returning false leaves the touch to the scroll view, so normal scrolling still
				// works.
				if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
					scrollView.startScrollerTask();
				}
				return false;
			}
		});

		scrollView.setOnScrollStoppedListener(new CustomHorizontalScrollView.OnScrollStoppedListener() {

			@Override
			public void onScrollStopped() {
				// Checks the emoji from very sad to very happy and snaps to the first whose span
				// from x to x + emojiWidth contains the centre. For example, with centre 540 an
				// emoji at x 480 and width 200 covers 480 to 680 and is chosen. If none matches,
				// the strip stays where it stopped.
				int centrePoint = (int) (screenWidth/2);
				emojiVerySad.getLocationOnScreen(location);
				if (location[0] <= centrePoint && (location[0 ]+emojiWidth) >= centrePoint){
					focusOnView(emojiVerySad);
					return;
				}else {
					emojiSad.getLocationOnScreen(location);
				}
				if (location[0] <= centrePoint && (location[0]+emojiWidth) >= centrePoint){
					focusOnView(emojiSad);
					return;
				}else {
					emojiNormal.getLocationOnScreen(location);
				}
				if (location[0] <= centrePoint && (location[0]+emojiWidth) >= centrePoint){
					focusOnView(emojiNormal);
					return;
				}else {
					emojiHappy.getLocationOnScreen(location);
				}
				if (location[0] <= centrePoint && (location[0]+emojiWidth) >= centrePoint){
					focusOnView(emojiHappy);
					return;
				}else {
					emojiVeryHappy.getLocationOnScreen(location);
				}
				if (location[0] <= centrePoint && (location[0]+emojiWidth) >= centrePoint){
					focusOnView(emojiVeryHappy);
				}

			}
		});
	}
	private void onSaveButtonClick(){
		meal.setComment(comments.getText().toString().trim());
		// The spinner position is stored as a string, so position 2 becomes "2"; getEatingMoode
		// then yields the mood string that decides the log type.
		meal.setEatingMoode(myEatingDescriptionSpinner.getSelectedItemPosition()+"");
		meal.setSmiliImageResourceId(getSelectedEmoji());
		meal.setImagePath(imagePath);
		// Only the mood equal to my_logs_good_food marks the log OK; every other mood marks it not
		// OK.
		if (meal.getEatingMoode(context).equals(context.getString(R.string.my_logs_good_food))) {
			meal.setType(Meal.LOG_TYPE_OK);
		}else{
			meal.setType(Meal.LOG_TYPE_NOT_OK);
		}
		// Writes the edited meal to the logs table before finish(); the event then reports the
		// meal name and the saved emoji ordinal.
		StegVisDatabase.getInstance(getActivity()).getLogsTable().update(meal);
		finish();
		StegvisApplication app=(StegvisApplication) getActivity().getApplication();
		app.trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Logga m\u00e5ltid", "Loggning",meal.getMealName(context),
				(long) meal.getSmiliImageResourceId());
	}

	private int getSelectedEmoji(){
		// This matches the first emoji whose on-screen span covers the centre, the one the strip
		// snaps to, also on a screen of odd width or mid-snap. If none covers it, EMPTY (0) is saved.
		int centrePoint = (int) (screenWidth/2);
		emojiVerySad.getLocationOnScreen(location);
		if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
			return EmojiList.VERY_SAD.ordinal();
		}else {
			emojiSad.getLocationOnScreen(location);
		}
		if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
			return EmojiList.SAD.ordinal();
		}else {
			emojiNormal.getLocationOnScreen(location);
		}
		if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
			return EmojiList.NORMAL.ordinal();
		}else {
			emojiHappy.getLocationOnScreen(location);
		}
		if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
			return EmojiList.HAPPY.ordinal();
		}else {
			emojiVeryHappy.getLocationOnScreen(location);
		}
		if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
			return EmojiList.VERY_HAPPY.ordinal();
		}

		return EmojiList.EMPTY.ordinal();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button_my_logs:
			// Nothing is written to the database here, although a time chosen in the picker has
			// already changed the in-memory meal.
			finish();
			MainActivity activity = (MainActivity) getActivity();
			activity.switchFragment(new MyLogsFragment(), false);
			break;
		case R.id.save_button_my_logs:
			onSaveButtonClick();
			activity = (MainActivity) getActivity();
			activity.switchFragment(new MyLogsFragment(), false);
			break;
		case R.id.time_button_my_logs_detail:
			// The eating time is split on the colon, so "07:45" opens the picker at hour 7 and
			// minute 45.
			int timeHour = Integer.parseInt(meal.getEatTime().split(":")[0]);
			int timeMinute = Integer.parseInt(meal.getEatTime().split(":")[1]);
			TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
					TimePickerDialog.THEME_HOLO_LIGHT,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hour_pick, int minute_pick) {
							GregorianCalendar dateTime = new GregorianCalendar();
							dateTime.set(GregorianCalendar.HOUR_OF_DAY, hour_pick);
							dateTime.set(GregorianCalendar.MINUTE, minute_pick);
							// Formatted as two-digit hour and minute separated by a colon, the
							// shape this handler splits on the next open.
							String updatedTime=
									DateFormat.format("kk:mm",
											dateTime.getTimeInMillis()).toString();
							meal.setEatTime(updatedTime);
							timeTextView.setText(getResources().getString(R.string.clock)+" "+updatedTime);
						}
					}, timeHour, timeMinute, true);
			timePickerDialog.show();
			break;
		case R.id.camera_button_image_view:
			// The fragment registers itself as the listener before each request, so the chosen
			// path comes back through OnImageReceived.
			getMainActivity().setOnImageReceivedListener(this);
			getMainActivity().getImageFrom(Constants.CAPTURE_IMAGE_REQUEST_CODE);// for camera
			break;
		case R.id.folder_button_image_view:
			getMainActivity().setOnImageReceivedListener(this);
			getMainActivity().getImageFrom(Constants.GALLERY_IMAGE_REQUEST_CODE);// for folder
			break;
		}

	}

	@Override
	public void onDestroyView() {
		getMainActivity().unlockDrawer();
		super.onDestroyView();
	}
	@Override
	public void OnImageReceived(String picturePath) {
		// Scrolls back to the emoji last centred, using viewLeft, after returning from the camera
		// or gallery.
		focusOnView(viewLeft);// refreshing the scrollview
		setImageFromPath(picturePath);
		StegvisApplication app=(StegvisApplication) getActivity().getApplication();
		app.trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "bild import", "import", "Lyckades", null);
	}
	private void setImageFromPath(String picturePath){
		// The path is stored first, so a null or empty path still replaces an earlier one; in that
		// case the preview is left as it was.
		imagePath=picturePath;
		if (picturePath==null || picturePath.isEmpty()){

		}else{
			File file = new File(picturePath);
			if(file.exists()){
				// Decoded at a sampled size for 200 by 200 and shown with rounded corners; tapping
				// the preview zooms the unrounded bitmap.
				final Bitmap bitmap = getMainActivity().
						decodeSampledBitmapFromFile(picturePath, 200, 200);
				Bitmap bitmapRoundImage = getMainActivity().getRoundCornersBitmap(bitmap);
				previewImageView.setImageBitmap(bitmapRoundImage);	
				previewImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getMainActivity().zoomImageFromThumb(view, bitmap, getMainView());
					}
				});
			}else{
				// A path whose file is gone is cleared, so saving stores an empty path, and the
				// preview turns transparent.
				imagePath = "";
				previewImageView.setImageResource(android.R.color.transparent);
			}
		}
	}

}
