/*
 * Collects static helpers for views and text: dp, sp and pixel conversions, building styled
 * SpannableStrings, tinting or resetting form field backgrounds, and showing toasts and a progress
 * dialog. The typeface helpers go through AppTypefaceManager, so the Roboto fonts are loaded once
 * and shared. Callers pair showProgress with dismissProgress.
 */
package com.galdavia.uimodule.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galdavia.uimodule.R;
import com.galdavia.uimodule.views.AppFontAutoCompleteTextView;
import com.galdavia.uimodule.views.AppFontEditText;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtils {

	public static final String MANIFSTED_MAP = "manifested_map";
	/**
	 * Holds only the most recent dialog from showProgress; dismissProgress acts on this one alone.
	 */
	private static ProgressDialog progressDialog;

	public static String SOUCE_ORDER = "source_order";
	public static String SOURCE = "source";


	public static String capitalize(String paramString) {
		if (TextUtils.isEmpty(paramString))
			return paramString;

		try {
			StringBuffer localStringBuffer = new StringBuffer();
			// Each run of ASCII letters becomes an initial capital plus a lowercase rest, so
			// "hELLO o'nEIL" becomes "Hello O'Neil". Digits, apostrophes and other characters
			// split runs and pass through unchanged.
			Matcher localMatcher = Pattern.compile("([a-z])([a-z]*)",
					Pattern.CASE_INSENSITIVE).matcher(paramString);
			while (true) {
				if (!localMatcher.find()) {
					paramString = localMatcher.appendTail(localStringBuffer)
							.toString();
					break;
				}
				localMatcher.appendReplacement(localStringBuffer,
						localMatcher.group(1).toUpperCase()
								+ localMatcher.group(2).toLowerCase());
			}
			return paramString;
		} catch (Exception localException) {
			// paramString is reassigned only after the loop ends, so on an exception the original
			// input is returned.
			localException.printStackTrace();
		}
		return paramString;
	}

	public static int dip2px(Context paramContext, float paramFloat) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (0.5F + paramFloat
				* paramContext.getResources().getDisplayMetrics().density);
	}

	public static void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	public static int dpToPx(int dp) {
		// Uses the system display metrics rather than a context, and truncates: 3dp at density 1.5
		// gives 4, where dip2px gives 5.
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		int px = (int) (dp * displayMetrics.density);
		return px;
	}

	public static Spanned fromHtml(String html) {

		Spanned result;
		// Html.fromHtml with a flags argument exists only from API 24 (N); older devices use the
		// one-argument form.
		if (isApiNonLowerThan(Build.VERSION_CODES.N)) {
			result = Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
		} else {
			result = Html.fromHtml(html);
		}
		return result;
	}

	public static SpannableString getBackgroundColorSpan(String str,
			String pattern, int foregroung, int background) {
		SpannableString spannablestr = new SpannableString(str);
		// Uses the last occurrence of pattern, so in "a [x] b" with pattern "x" the colored range
		// is "[x]".
		int from = str.lastIndexOf(pattern);

		// the span also covers one character on each side of the pattern
		spannablestr.setSpan(new ForegroundColorSpan(foregroung), from - 1,
				pattern.length() + from + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		spannablestr.setSpan(new BackgroundColorSpan(background), from - 1,
				pattern.length() + from + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannablestr;

	}

	public static SpannableString getBoldSpan(String clicktable, String textual) {
		SpannableString ss = new SpannableString(clicktable);
		int start = clicktable.indexOf(textual);
		int end = start + textual.length();
		// When textual is absent, indexOf returns -1 and no span is set, so the plain text comes
		// back.
		if (start >= 0)
			ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start,
					end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return ss;
	}

	public static SpannableString getColorSpan(String clicktable,
			String textual, int color) {
		SpannableString ss = new SpannableString(clicktable);
		// Only the first occurrence of textual is colored.
		int start = clicktable.indexOf(textual);
		int end = start + textual.length();
		ss.setSpan(new ForegroundColorSpan(color), start, end,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return ss;
	}

	public static  CharSequence getDinBoldText(CharSequence text, Context context){
		// Applies an AppTypefaceSpan built with the ROBOTO_MEDIUM font id across the whole text.
		final AppTypefaceSpan font = new AppTypefaceSpan(context, AppTypefaceManager.ROBOTO_MEDIUM );
		final SpannableString s = new SpannableString(text);
		s.setSpan(font, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	public static Typeface getDinBoldTypeFace(Context context){
		// Returns the cached Roboto medium typeface, which AppTypefaceManager loads on first use.
		return AppTypefaceManager.obtainTypeface(context, AppTypefaceManager.ROBOTO_MEDIUM);
	}

	public static  CharSequence getDinRegularText(CharSequence text, Context context){
		final AppTypefaceSpan font = new AppTypefaceSpan(context, AppTypefaceManager.ROBOTO_REGULAR );
		final SpannableString s = new SpannableString(text);
		s.setSpan(font, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	public static Typeface getDinRegularTypeFace(Context context){
		return AppTypefaceManager.obtainTypeface(context, AppTypefaceManager.ROBOTO_REGULAR);
	}

	public static SpannableString getForgroundSpan(String mainText, String boldTestText, String colorText, int color) {
		SpannableString ss = new SpannableString(mainText);
		int start = 0;
		int end = 0;
		// Bold italic goes on the first occurrence of boldTestText; a null argument skips that
		// span.
		if (boldTestText != null){
			start = mainText.indexOf(boldTestText);
			end = start + boldTestText.length();
			ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), start, end,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		// colours everything from colorText to the end of mainText
		if (colorText != null){
			// The colored range starts at the first occurrence of colorText.
			start = mainText.indexOf(colorText);
			end = mainText.length();
			ss.setSpan(new ForegroundColorSpan(color), start, end,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}


		return ss;
	}

	public static String getVersionInfo(Context context) {

		// Stays empty if the package manager cannot find this app's own package, so callers get an
		// empty string rather than an exception.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return versionName;
	}

	public static boolean isApiNonLowerThan(int version) {
		if (Build.VERSION.SDK_INT >= version) {
			return true;
		}
		return false;
	}
	public static int pxToDp(int px) {
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		// Truncates, so 5px at density 2 gives 2dp; like dpToPx, it uses the system display
		// metrics.
		int dp = (int)(px / displayMetrics.density);
		return dp;
	}

	public static void scrollToBottom(final ScrollView paramScrollView) {
		// Posting runs the scroll later from the view's message queue, so getBottom is read at
		// that time and not at the call.
		paramScrollView.post(new Runnable() {
			public void run() {
				paramScrollView.scrollTo(0, paramScrollView.getBottom());
			}
		});
	}

	public static void scrollUp(final ScrollView paramScrollView) {
		paramScrollView.post(new Runnable() {
			public void run() {
				// Asks for 500 pixels past the view's bottom; ScrollView clamps scrollTo to its
				// scroll range.
				paramScrollView.scrollTo(0, 500 + paramScrollView.getBottom());
			}
		});
	}

	public static void setAutoCompleteEditTextError(Context context, AppFontAutoCompleteTextView view){
		// SRC_ATOP tints the existing background drawable red but keeps its shape; the view must
		// have a background drawable.
		view.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.theme_secondary_red),
				PorterDuff.Mode.SRC_ATOP);
	}


	public static void setAutoCompleteEditTextNormal(Context context, EditText view){
		// Resets the tint to the label color; this one takes any EditText, unlike the error
		// variant above.
		view.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.color_label),
				PorterDuff.Mode.SRC_ATOP);
	}

	public static void setBoxedEditTextNormal(Context context, AppFontEditText view){

		// Up to API 16 the older setBackgroundDrawable is used; newer versions call setBackground
		// with the same drawable.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.form_edit_text_background));
		} else {
			view.setBackground(ContextCompat.getDrawable(context, R.drawable.form_edit_text_background));
		}
	}

	/**
	 * Enables or disables the view, then recurses into every child of a ViewGroup, so the whole
	 * subtree is toggled; null is ignored.
	 */
	public static void setClickableView(View view, boolean paramBoolean){
		if (view == null)
			return;

		view.setEnabled(paramBoolean);
		if (!(view instanceof ViewGroup))
			return;

		ViewGroup localViewGroup = (ViewGroup) view;
		for (int i = 0;; ++i) {
			if (i >= localViewGroup.getChildCount()) {
				return;
			}
			setClickableView(localViewGroup.getChildAt(i),paramBoolean);
		}
	}

	public static void setEditTextError(Context context, AppFontEditText view){
		view.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.theme_secondary_red),
				PorterDuff.Mode.SRC_ATOP);
	}


	public static void setEditTextNormal(Context context, AppFontEditText view){
		view.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.color_label),
				PorterDuff.Mode.SRC_ATOP);
	}

	public static void setTextViewNormal(Context context, AppFontTextView view){
		view.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.color_label),
				PorterDuff.Mode.SRC_ATOP);
	}

	public static void showProgress(Context paramContext, String msg) {
		// Each call creates a new indeterminate dialog and overwrites the static field.
		progressDialog = new ProgressDialog(paramContext);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public static void showShortToast(Context paramContext, String paramString) {
		// Nothing is shown for a null or empty message or a null context.
		if ((!TextUtils.isEmpty(paramString)) && (paramContext != null))
			Toast.makeText(paramContext, paramString, 1).show();
	}

	public static int spToPx(Context context, int sp){
		// scaledDensity includes the user's font size setting, so sp values grow with it. The
		// result truncates, so 14sp at 2.625 gives 36.
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * fontScale);
	}

}
