/*
 * Wires a drawer to the main screen's navigation. Checking a radio button in the drawer bolds it,
 * clears the controller's image file, pops one back stack entry, swaps MainActivity to a new
 * fragment for that entry and closes the drawer. While the drawer slides, the content view is
 * shifted right by the drawer's visible width. Other methods open, close, lock or redraw the
 * drawer.
 */
package com.app.stegvis.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.stegvis.R;
import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.controller.BaseController;
import com.app.stegvis.fragments.AboutFragment;
import com.app.stegvis.fragments.MatplanFragment;
import com.app.stegvis.fragments.MyLogsFragment;
import com.app.stegvis.fragments.MyLogsWeeklyStatsFragment;
import com.app.stegvis.fragments.OverviewFragment;
import com.app.stegvis.fragments.ProblemFragment;
import com.app.stegvis.fragments.SettingsFragment;

public class NavigationDrawerHandler implements RadioGroup.OnCheckedChangeListener {

	private MainActivity mainActivity;

	private DrawerLayout drawerLayout;
	private View containerView;

	public NavigationDrawerHandler(Activity activity, int openDrawerId, int closeDrawerId, DrawerLayout drawerLayout,
			View containerView) {
		this.drawerLayout = drawerLayout;
		// Because of this cast, the activity passed in has to be a MainActivity, since
		// switchFragment and the fragment manager are reached through it.
		mainActivity = (MainActivity) activity;
		this.containerView = containerView;

		// With a transparent scrim, the content is not dimmed while the drawer is open.
		this.drawerLayout.setScrimColor(Color.TRANSPARENT);
		this.drawerLayout.setDrawerListener(new DrawrToggleHandler(activity, this.drawerLayout, openDrawerId,
				closeDrawerId));

		RadioGroup radioGroup = (RadioGroup) drawerLayout.findViewById(R.id.radio_group_nav);
		radioGroup.setOnCheckedChangeListener(this);
	}

	public void closeDrawer() {
		// Posting defers the close until the layout's message queue reaches it, after the current
		// UI work finishes.
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerLayout.closeDrawers();
			}
		});
	}

	public void lockDrawer() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	public void unlockDrawer() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	public void toggle() {
		// Only opens the start drawer; it never closes it.
		drawerLayout.openDrawer(Gravity.START);
	}

	/**
	 * Resets the typeface of every RadioButton in the group and makes the
	 * checked one bold.
	 * 
	 * @param radioGroup
	 * @param checkedId
	 */
	private void setTextFace(RadioGroup radioGroup, int checkedId) {
		for (int childIndex = 0; childIndex < radioGroup.getChildCount(); childIndex++) {
			View radioButtonView = radioGroup.getChildAt(childIndex);
			if (radioButtonView instanceof RadioButton) {
				((RadioButton) radioButtonView).setTypeface(Typeface.DEFAULT);
			}
		}
		((RadioButton) radioGroup.findViewById(checkedId)).setTypeface(Typeface.DEFAULT_BOLD);
	}

	public void refreshView() {
		drawerLayout.invalidate();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		setTextFace(group, checkedId);
		BaseController.getInstance(mainActivity).setImageFile(null);
		// Pop the top back stack entry, if any
		if (mainActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
			mainActivity.getSupportFragmentManager().popBackStack();
		}

		// Every case builds a fresh fragment. An id not listed here switches nothing, but the
		// drawer still closes.
		switch (checkedId) {
		case R.id.overview:
			mainActivity.switchFragment(new OverviewFragment(), false);
			break;

		case R.id.myLog:
			mainActivity.switchFragment(new MyLogsFragment(), false);
			break;

		case R.id.weekly:
			mainActivity.switchFragment(new MyLogsWeeklyStatsFragment(), false);
			break;

		case R.id.foodPlan:
			mainActivity.switchFragment(new MatplanFragment(), false);
			break;

		case R.id.problems:
			mainActivity.switchFragment(new ProblemFragment(), false);
			break;

		case R.id.settings:
			mainActivity.switchFragment(new SettingsFragment(), false);
			break;

		case R.id.aboutUs:
			mainActivity.switchFragment(new AboutFragment(), false);
			break;

		default:
			break;
		}

		drawerLayout.closeDrawer(Gravity.START);
	}

	private class DrawrToggleHandler extends ActionBarDrawerToggle {

		private float lastTranslate = 0.0f;

		public DrawrToggleHandler(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes,
				int closeDrawerContentDescRes) {
			super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
		}

		@SuppressLint("NewApi")
		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
			super.onDrawerSlide(drawerView, slideOffset);
			// For example, a drawer 300px wide at slideOffset 0.5 shifts the content 150px, and an
			// offset of 1.0 shifts it the full 300px.
			float moveFactor = (drawerView.getWidth() * slideOffset);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				containerView.setTranslationX(moveFactor);
			} else {
				// Before Honeycomb there is no setTranslationX. Instead, a zero-length animation
				// held with fillAfter moves the content from lastTranslate, where the previous
				// frame left it, to the new offset.
				TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
				anim.setDuration(0);
				anim.setFillAfter(true);
				containerView.startAnimation(anim);

				lastTranslate = moveFactor;
			}
		}
	}
}
