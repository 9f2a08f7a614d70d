/*
 * Edits one meal log entry: it reads a Meal from the fragment arguments, shows its date, time,
 * comment, photo and mood, and writes the changes back through the logs table. The mood is chosen
 * on a strip of emoji that is twice the screen width, inside a horizontal scroller one screen
 * wide; when a drag ends the strip snaps so that the emoji under the screen centre is centred. On
 * save, the emoji under the centre is read from on-screen positions and stored as its EmojiList
 * ordinal. Photos come from the camera or gallery through MainActivity, which calls
 * OnImageReceived back. Save, cancel and delete all finish and switch to MyLogsFragment.
 */
package com.app.stegvis.fragments;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CreateEatingEntryFragment extends BaseFragment implements View.OnClickListener, OnImageReceivedListener {

	private TextView timeTextView, headingTextView, headingDateTextView;
	private CustomHorizontalScrollView scrollView;
	private ImageView emojiVerySad, emojiSad, emojiNormal, emojiHappy, emojiVeryHappy;
	private TextView cancelButtonTextView, saveButtonTextView, removeTextView;
	private LinearLayout timeButton, emojiLeftCushion;
	private EditText comments;
	private ImageView cameraImageView, folderImageView;
	private float screenWidth;
	private int emojiWidth;
	/**
	 * Left edge of the emoji most recently centred. It is static, so it is shared by every
	 * instance, and OnImageReceived scrolls back to it.
	 */
	private static int viewLeft;
	/**
	 * Reusable buffer that getLocationOnScreen overwrites; it is shared by the snap listener and
	 * getSelectedEmoji.
	 */
	private int[] location = new int[2];
	private Meal meal = null;
	/**
	 * Path that save writes into the meal. setImageFromPath sets it, starting with the meal's own
	 * path, so an entry whose image is not replaced keeps it.
	 */
	private String imagePath =null ;

	private ImageView previewImageView;

	public CreateEatingEntryFragment() {
	}

	/**
	 * Copies the given meal; onCreateView then assigns meal from the arguments.
	 */
	public CreateEatingEntryFragment(Meal meal) {
		this.meal = new Meal(meal);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getMainActivity().lockOrientationToPortrait();
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflateMainLayout(inflater, R.layout.fragment_create_eating_entry, null);
		// Requires arguments that hold a Meal under "meal"; every later step reads this object.
		meal = (Meal) getArguments().get("meal");
		initialize();
		getMainActivity().lockDrawer();
		((StegvisApplication) getActivity().getApplication()).trackScreen(StegvisApplication.TrackerName.APP_TRACKER,
				"Lägg till något jag ätit eller druckit");
		return getMainView();
	}

	private void initialize() {
		scrollView = (CustomHorizontalScrollView) getMainView().findViewById(R.id.emotions_scroller_creat_eating_entry);
		emojiVerySad = (ImageView) getMainView().findViewById(R.id.emoji_very_sad_creat_eating_entry);
		emojiSad = (ImageView) getMainView().findViewById(R.id.emoji_sad_creat_eating_entry);
		emojiNormal = (ImageView) getMainView().findViewById(R.id.emoji_normal_creat_eating_entry);
		emojiHappy = (ImageView) getMainView().findViewById(R.id.emoji_happy_creat_eating_entry);
		emojiVeryHappy = (ImageView) getMainView().findViewById(R.id.emoji_very_happy_creat_eating_entry);
		cancelButtonTextView = (TextView) getMainView().findViewById(R.id.cancel_button_creat_eating_entry);
		saveButtonTextView = (TextView) getMainView().findViewById(R.id.save_button_creat_eating_entry);
		timeButton = (LinearLayout) getMainView().findViewById(R.id.time_button_creat_eating_entry);
		timeTextView = (TextView) getMainView().findViewById(R.id.text_view_time_creat_eating_entry);
		comments = (EditText) getMainView().findViewById(R.id.comment_creat_eating_entry);
		emojiLeftCushion = (LinearLayout) getMainView().findViewById(R.id.emoji_left_cushion_creat_eating_entry);
		headingTextView = (TextView) getMainView().findViewById(R.id.heading_creat_eating_entry);
		headingDateTextView = (TextView) getMainView().findViewById(R.id.date_heading_creat_eating_entry);
		removeTextView = (TextView) getMainView().findViewById(R.id.text_view_remove_create_eating_entry);
		cameraImageView = (ImageView) getMainView().findViewById(R.id.camera_button_image_view);
		folderImageView = (ImageView) getMainView().findViewById(R.id.folder_button_image_view);
		previewImageView = (ImageView) getMainView().findViewById(R.id.preview_image_view);
		screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;

		LinearLayout emojiContainer = (LinearLayout) getMainView().findViewById(R.id.emoji_container_creat_eating_entry);
		// The emoji row gets twice the screen width and the scroller exactly one screen width, so
		// the row can scroll and screenWidth / 2 is the centre point used for snapping.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) screenWidth * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
		emojiContainer.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		rllp.width = ((int) screenWidth);
		scrollView.setLayoutParams(rllp);

		// Posted so it runs after layout, when widths are known. It is queued before setFields
		// posts its scroll, so emojiWidth is set before that scroll computes its target.
		scrollView.post(new Runnable() {

			public void run() {
				emojiWidth = emojiHappy.getWidth();
				viewLeft = emojiHappy.getLeft();
			}
		});

		setFields();
		setListeners();
	}

	private void setFields() {

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			// The stored date must match dd-MM-yyyy; if it does not, the heading date is left
			// unset and only the stack trace is printed.
			Date date = sdf.parse(meal.getDate());
			headingDateTextView.setText(new SimpleDateFormat("dd MMM").format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		headingTextView.setText(getResources().getString(R.string.add_to_somthing_i_eat));
		setImageFromPath(meal.getImagePath());
		String timeText = meal.getEatTime();
		// An empty eat time marks a new entry: remove is hidden, the strip centres on the normal
		// emoji and the current time is stored as HH:mm.
		if (timeText == null || timeText.isEmpty()) {
			removeTextView.setVisibility(View.GONE);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			focusOnView(emojiNormal);
			String currentTime = sdf.format(new Date());
			timeTextView.setText(getResources().getString(R.string.clock) + " " + currentTime);
			meal.setEatTime(currentTime);
		} else {
			removeTextView.setVisibility(View.VISIBLE);
			timeTextView.setText(getResources().getString(R.string.clock) + " " + meal.getEatTime());
			comments.setText(meal.getComment());
			// Values follow EmojiList ordinals; 0 (EMPTY) also centres the normal emoji, and any
			// other unknown value centres the left cushion.
			switch (meal.getSmiliImageResourceId()) {
			case 0:
				focusOnView(emojiNormal);
				break;
			case 1:
				focusOnView(emojiVerySad);
				break;
			case 2:
				focusOnView(emojiSad);
				break;
			case 3:
				focusOnView(emojiNormal);
				break;
			case 4:
				focusOnView(emojiHappy);
				break;
			case 5:
				focusOnView(emojiVeryHappy);
				break;
			default:
				focusOnView(emojiLeftCushion);
				break;
			}
		}

	}

	private final void focusOnView(final View view) {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				viewLeft = view.getLeft();
				// Scrolls so the view's middle sits at screen centre: with a width of 1080, a left
				// edge of 700 and an emoji width of 200, the target is 700 - 540 + 100 = 260.
				scrollView.smoothScrollTo((int) (viewLeft - (screenWidth / 2.0f) + (emojiWidth / 2)), 0);
			}
		});
	}

	/**
	 * Restores the scroller's width before scrolling to a left edge given in advance, rather than
	 * one read from a view.
	 */
	private final void focusOnView(final int viewLeft) {

		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		rllp.width = ((int) screenWidth);
		scrollView.setLayoutParams(rllp);

		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo((int) (viewLeft - (screenWidth / 2.0f) + (emojiWidth / 2)), 0);
			}
		});
	}

	private void setListeners() {
		cancelButtonTextView.setOnClickListener(this);
		saveButtonTextView.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		removeTextView.setOnClickListener(this);
		cameraImageView.setOnClickListener(this);
		folderImageView.setOnClickListener(this);

		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {

				// Only a finger lift starts the stop detector; returning false lets the scroller
				// still handle every touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.startScrollerTask();
				}

				return false;
			}
		});

		scrollView.setOnScrollStoppedListener(new CustomHorizontalScrollView.OnScrollStoppedListener() {

			@Override
			public void onScrollStopped() {
				int centrePoint = (int) (screenWidth / 2.0f);
				// Emojis are tested left to right, and the first whose screen span [x, x +
				// emojiWidth] contains the centre is snapped to, so on a shared edge the left one
				// wins. If the centre falls in a gap, no snap happens.
				emojiVerySad.getLocationOnScreen(location);

				if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
					focusOnView(emojiVerySad);
					return;
				}

				emojiSad.getLocationOnScreen(location);
				if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
					focusOnView(emojiSad);
					return;
				}

				emojiNormal.getLocationOnScreen(location);
				if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
					focusOnView(emojiNormal);
					return;
				}

				emojiHappy.getLocationOnScreen(location);
				if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
					focusOnView(emojiHappy);
					return;
				}

				emojiVeryHappy.getLocationOnScreen(location);
				if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
					focusOnView(emojiVeryHappy);
					return;
				}

			}
		});
	}

	private void onSaveButtonClick() {
		
		meal.setComment(comments.getText().toString().trim());
		meal.setSmiliImageResourceId(getSelectedEmoji());
		// Every saved entry is marked as unplanned, whatever its previous type.
		meal.setType(Meal.LOG_TYPE_UN_PLANED);
		meal.setImagePath(imagePath);
		// REPLACE Old entry with this
		StegVisDatabase.getInstance(getActivity()).getLogsTable().update(meal);
		finish();
		((MainActivity) getActivity()).switchFragment(new MyLogsFragment(), false);
		((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Lägg till",
				"Loggning", "Lyckades", Long.valueOf(meal.getSmiliImageResourceId()));
	}

	private int getSelectedEmoji() {

		// The selected emoji is the first whose on-screen span covers the centre, the one the strip
		// snaps to, also on a screen of odd width or mid-snap. If none covers it, EMPTY is returned.
		int centrePoint = (int) (screenWidth / 2.0f);
		emojiVerySad.getLocationOnScreen(location);
		if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
			// Ordinals are what setFields reads back: VERY_SAD is 1, and so on up to VERY_HAPPY,
			// which is 5.
			return EmojiList.VERY_SAD.ordinal();
		}

		emojiSad.getLocationOnScreen(location);

		if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
			return EmojiList.SAD.ordinal();
		}

		emojiNormal.getLocationOnScreen(location);
		if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
			return EmojiList.NORMAL.ordinal();
		}

		emojiHappy.getLocationOnScreen(location);
		if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
			return EmojiList.HAPPY.ordinal();
		}

		emojiVeryHappy.getLocationOnScreen(location);
		if (location[0] <= centrePoint && (location[0] + emojiWidth) >= centrePoint) {
			return EmojiList.VERY_HAPPY.ordinal();
		}

		return EmojiList.EMPTY.ordinal();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button_creat_eating_entry:
			finish();
			((MainActivity) getActivity()).switchFragment(new MyLogsFragment(), false);
			break;
		case R.id.save_button_creat_eating_entry:
			onSaveButtonClick();
			break;
		case R.id.camera_button_image_view:
			// The listener is registered just before each image request, so the result of the
			// request comes back to OnImageReceived.
			getMainActivity().setOnImageReceivedListener(this);
			getMainActivity().getImageFrom(Constants.CAPTURE_IMAGE_REQUEST_CODE);
			break;
		case R.id.folder_button_image_view:
			getMainActivity().setOnImageReceivedListener(this);
			getMainActivity().getImageFrom(Constants.GALLERY_IMAGE_REQUEST_CODE);
			break;

		case R.id.time_button_creat_eating_entry:
			String dateTime = meal.getEatTime();
			// Expects eat time as hour:minute, for example "08:30" giving hour 8 and minute 30;
			// setFields and the picker callback both store it in that form.
			int hour = Integer.parseInt(dateTime.split(":")[0]);
			int minute = Integer.parseInt(dateTime.split(":")[1]);

			TimePickerDialog tpd = new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							GregorianCalendar calendar = new GregorianCalendar();
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							String dateTime = DateFormat.format("kk:mm", calendar.getTimeInMillis()).toString();
							// The new time replaces the stored one and the label at once, so
							// opening the picker again starts from the chosen time.
							meal.setEatTime(dateTime);
							timeTextView.setText(getResources().getString(R.string.clock) + " " + dateTime);
						}
					}, hour, minute, true);
			tpd.show();
			break;

		case R.id.text_view_remove_create_eating_entry:

			// Deletion happens only after confirmation; "no" just dismisses the dialog.
			showAlert(getActivity(), getResources().getString(R.string.remove), getResources().getString(R.string.remove_conformation),
					getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							onDeleteButtonClick();
							
						}
					}, getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			break;

		default:
			break;
		}
	}

	private void onDeleteButtonClick() {
		// The emoji id is read first for the tracking event; the row is then deleted, followed by
		// its image file.
		Long label = (long) meal.getSmiliImageResourceId();
		StegVisDatabase.getInstance(getActivity()).getLogsTable().delete(meal);
		deleteFileFromPath(meal.getImagePath());
		finish();
		((MainActivity) getActivity()).switchFragment(new MyLogsFragment(), false);
		((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "Loggning", "Ta bort", "Lyckades",
				label);
	}

	private void deleteFileFromPath(String path) {
		// Nothing is done for a missing or empty path, and the result of delete is ignored.
		if(path==null || path.isEmpty()){
			return ;
		}
		File file = new File(path) ;
		if(file.exists()){
			file.delete() ;
		}
	}

	@Override
	public void OnImageReceived(String path) {
		// Scrolls back to the last centred emoji, then shows the new image, which becomes the path
		// that save will store.
		focusOnView(viewLeft);
		setImageFromPath(path);
		((StegvisApplication) getActivity().getApplication()).trackEvent(StegvisApplication.TrackerName.APP_TRACKER, "bild import", "import", "Lyckades",
				null);

	}

	private void setImageFromPath(String path) {
		// Stored before the checks: null or empty leaves the preview as it was, and a path to a
		// missing file is stored as "" with a transparent preview.
		imagePath = path;
		if(path==null || path.isEmpty()){
			return ;
		}
		File file =  new File(path) ;
		if(!file.exists()){
			imagePath = "" ; 
			previewImageView.setImageResource(android.R.color.transparent);
			return ;
		}
		
		// Decoded at a sampled size of about 200 by 200; the click listener captures this bitmap
		// to show the zoomed view.
		final Bitmap bitmap = getMainActivity().decodeSampledBitmapFromFile(path, 200, 200);

		previewImageView.setImageBitmap(getMainActivity().getRoundCornersBitmap(bitmap));
		previewImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMainActivity().zoomImageFromThumb(v, bitmap, getMainView());
			}
		});

	}

	/**
	 * Order matters: ordinals are the stored mood ids, so inserting or reordering values changes
	 * the meaning of saved entries.
	 */
	public static enum EmojiList {
		EMPTY, VERY_SAD, SAD, NORMAL, HAPPY, VERY_HAPPY
	}

	@Override
	public void onDestroyView() {
		// Releases the drawer lock taken in onCreateView.
		getMainActivity().unlockDrawer();
		super.onDestroyView();
	}
}
