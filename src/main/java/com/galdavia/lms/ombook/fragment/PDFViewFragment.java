/*
 * Shows an OM book page as a PDF and downloads the file first when there is no local copy.
 * initViews binds the views and calls downloadPDF once file permission is granted; the retry
 * button calls it again. downloadPDF renders an existing file through updateData. Otherwise it
 * runs checkError and, if that passes, starts a COWorkManger download. Progress comes in through
 * updateDownloadProgress and refreshList, which reload the page record and call updateData once
 * the file exists. loadFile renders with PDFView, and the loaded and pageloading flags stop it
 * from restarting a finished or running render.
 */
package com.galdavia.lms.ombook.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OfflineContentType;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.offline.manager.COWorkManger;
import com.galdavia.lms.offline.utils.DownloadMangerListener;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;
import com.galdavia.util.Utils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;

public class PDFViewFragment extends OMBookPageBaseFragment implements OnPageChangeListener, OnPageErrorListener {
	private AppFontTextView tvPages;
	private AppFontTextView tvError;
	private PDFView pdfView;
	private ProgressBar progressBar;
	private View rlLoadingView;
	private View reTry;
	/**
	 * Set true when rendering completes and reset by each downloadPDF run; while it is true,
	 * loadFile returns early.
	 */
	boolean loaded = false;
	private int pageNumber;
	/**
	 * True from the start of load() until the load completes or fails, so overlapping calls are
	 * dropped.
	 */
	private boolean pageloading = false;
	/**
	 * The highest progress seen for the current download, reset to 0 before each start, so the bar
	 * only moves forward.
	 */
	public float preProgress;

	/**
	 * Returns true when the download should not start and puts the reason in tvError. A detached
	 * fragment returns true; offline support with an existing file returns false.
	 */
	@SuppressLint("StringFormatInvalid")
	private boolean checkError() {
		if (!isAdded() || getActivity() == null) {
			return true;
		}
		if (SettingManager.getInstance().isOfflineSupport() && page.getPDFFile(getActivity()).exists()) {
			return false;
		}
		progressBar.setVisibility(View.GONE);

		if (!Utils.isInternetAvailable(getActivity())) {
			tvError.setText(getString(R.string.no_network));
			// With offline support and an http URL, the message says the page is not downloaded
			// instead of no network. String.valueOf turns a null URL into "null" rather than
			// throwing.
			if (SettingManager.getInstance().isOfflineSupport() && String.valueOf(page.getUrl()).startsWith("http")) {
				tvError.setText(getString(R.string.page_not_downloaded));

			}
			return true;
		}

		// 50MB
		final long minRequiredStorage = (50 * 1024 * 1024);
		final long availableSpace = Utils.getAvailableMemorySize();
		final long retainedSpace =  availableSpace - minRequiredStorage;

		if(retainedSpace <= 0){
			tvError.setText(getString(R.string.insufficient_storage_message, minRequiredStorage/(1024*1024) ));
			return true;
		}else{
			// The failure message is staged in advance and stays visible under the progress bar if
			// the download later fails.
			tvError.setText(getString(R.string.error_in_downloading_document));
		}

		return false;
	}

	private void downloadPDF() {
		if (getActivity() == null || !isAdded()) {
			return;
		}
		// Without permission, the fragment asks for it and stops; the retry button lets the user
		// continue once it is granted.
		if ((getActivity() != null ) && !((BaseActivity) getActivity()).isFilePermissionGiven()) {
			((BaseActivity) getActivity()).askFilePermission();
			tvError.setText(getString(R.string.permission_required));
			reTry.setVisibility(View.VISIBLE);
			return;
		}
		try {
			// When offline, only an already downloaded file can be shown, and only with offline
			// support on.
			if (getActivity() != null && !Utils.isInternetAvailable(getActivity())) {

				tvError.setText(getString(R.string.no_network));
				progressBar.setProgress(0);
				if (SettingManager.getInstance().isOfflineSupport()) {
					File file = page.getPDFFile(getContext());
					if (file.exists()) {
						loadFile(file);

					} else {
						tvError.setText(getString(R.string.page_not_downloaded));
						reTry.setVisibility(View.VISIBLE);
					}
				}
				return;
			}

			// Cleared so that a newly obtained file can be rendered even after an earlier
			// successful load.
			loaded = false;
			// The page record is refreshed before its local file path is resolved.
			this.page = Ombookpage.getPage(page);
			File file = page.getPDFFile(getActivity());

			if (file == null) {
				tvError.setText(getString(R.string.invalid_page_url));
				reTry.setVisibility(View.VISIBLE);
				SMALog.d(" ");
				return;
			}
			showActivityProgress();
			// An existing local file is rendered at once, with no download.
			if (file.exists()) {
				updateData(page);
				return;
			}

			if (checkError()) {
				return;
			}
			preProgress=0f;
			// Records the download in progress by page id and PAGE type.
			BaseFragment.addCurrentDownload(page.getId(), OfflineContentType.PAGE.getType());
			int downloadingScreen = ScreenType.TOC_PDF.getType();
			if (page.getIsteachkit() == 1) {
				downloadingScreen = ScreenType.TEACHKIT_PDF.getType();
			}
			COWorkManger workManger = new COWorkManger(((BaseActivity) getActivity()));
			// Completion is reported back through updateDownloadProgress and refreshList, not by
			// this call.
			workManger.startDownloadingFile(page.getPtitle(), page.getUrl(), "PDF", page);
			reTry.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
			tvError.setText(getString(R.string.document_loading));

		} catch (Exception o) {

			SMALog.e(o);
		}

	}

	private void loadFile(final File file) {

		if (getActivity() == null || !isAdded()) {
			return;
		}

		if (loaded) {
			return;
		}
		try {
			if (pageloading) {

				SMALog.d("loadFile  " + file.getAbsolutePath());
				return;
			}
			// A failure to recycle the previous document is logged and ignored so that the new
			// load still proceeds.
			try {
				pdfView.recycle();
			} catch (Exception e) {
				SMALog.e(e);
			}
			pageloading = true;
			SMALog.d("loadFile  " + file.getAbsolutePath());
			// The source is the page's offline URL parsed as a Uri; the file argument is used only
			// for logging and for deletion on error.
			pdfView.fromUri(Uri.parse(page.getOfflineUrl(getActivity()))).enableSwipe(true) // allows
																							// to
																							// block
																							// changing
																							// pages
																							// using
																							// swipe
					.swipeHorizontal(false).enableDoubletap(true).defaultPage(0)
					.onLoad(new OnLoadCompleteListener() {
						public void loadComplete(int nbPages) {
							loaded = true;
							pageloading = false;
							SMALog.d("onDownloading loadComplete  nbPages " + nbPages);
							hideActivityProgress();

						}
					}).onPageChange(this).onError(new OnErrorListener() {
						@Override
						public void onError(Throwable t) {
							// Clearing the flag allows a retry. Deleting the file makes the next
							// downloadPDF fetch it again instead of reopening the same file, but
							// only when a Throwable is given.
							pageloading = false;
							try {
								SMALog.d("onDownloading onError  ");

								SMALog.e(t);
								if (t != null) {
									showError(t.getMessage());
									if (file.exists()) {
										file.delete();
									}
								}
							} catch (Exception e) {
								SMALog.e(e);
							}
						}
					}).onPageError(this).password(null).enableAntialiasing(true) // improve
																					// rendering
																					// a
																					// little
																					// bit
																					// on
																					// low-res
																					// screens
					.spacing(10) // in dp
					.load();
		} catch (Exception e) {
			SMALog.e(e);
		}

	}

	/**
	 * Does nothing when the layout has no loading overlay.
	 */
	private void showError(String massage) {
		if (rlLoadingView != null) {

			progressBar.setVisibility(View.GONE);
			rlLoadingView.setVisibility(View.VISIBLE);
			reTry.setVisibility(View.VISIBLE);
			tvError.setText(massage);
		}
	}

	@Override
	public void errorInDownloading() {
		progressBar.setVisibility(View.INVISIBLE);
		tvError.setText(getString(R.string.error_in_loading));
		reTry.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike the quiz fragment, there is no base class fallback when the overlay is absent.
	 */
	@Override
	public void hideActivityProgress() {
		if (rlLoadingView != null) {
			rlLoadingView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews(View rootView) {
		if (this.page == null) {
			SMALog.e("invalid  page object");
			return;
		}
		tvPages = rootView.findViewById(R.id.tvPages);
		tvError = rootView.findViewById(R.id.tvError);
		pdfView = rootView.findViewById(R.id.pdfView);
		progressBar = rootView.findViewById(R.id.progressBar);
		rlLoadingView = rootView.findViewById(R.id.rlLoadingView);
		reTry = rootView.findViewById(R.id.retry_button);
		// Starts in a blank state with retry visible, so a denied permission or a failed check
		// leaves the user a way to try again.
		progressBar.setProgress(0);
		tvError.setText("");
		reTry.setVisibility(View.VISIBLE);
		reTry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadPDF();
			}
		});
		if (!((BaseActivity) getActivity()).isFilePermissionGiven()) {
			((BaseActivity) getActivity()).askFilePermission();
			tvError.setText(getString(R.string.permission_required));
			reTry.setVisibility(View.VISIBLE);
		}else {
			downloadPDF();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so that onStart can register it each time the fragment starts.
		downloadMangerListener = new DownloadMangerListener(getContext(), OfflineContentType.PAGE);
	}

	@Override
	public void onPageChanged(int page, int total) {

		pageNumber = page;
		tvPages.setText(String.format("%s / %s", page + 1, total));
	}

	@Override
	public void onPageError(int page, Throwable t) {

		// Errors on single pages are only logged; the rest of the document stays usable.
		SMALog.e(" page " + page, t);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregistering in onStop, so callbacks arrive only while the fragment is
		// started.
		registerOfflineService();
		DownloadMangerListener downloadMangerListener = this.downloadMangerListener;
		if (downloadMangerListener != null) {
			downloadMangerListener.checkForRegister();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		unRegisterOfflineService();
		DownloadMangerListener downloadMangerListener = this.downloadMangerListener;
		if (downloadMangerListener != null) {
			downloadMangerListener.unregister();
		}
	}

	@Override
	public void onVisiblePage() {
		super.onVisiblePage();
	}

	@Override
	public void refreshList() {
		super.refreshList();
		SMALog.e("onDownloading  refreshList " + preProgress);
		if(page == null ||  !isAdded()){
			return;
		}
		SMALog.e("onDownloading  refreshList " + preProgress);
		// If the reload throws, the old page record is kept and the file check still runs.
		try {
			page = OMbookManager.getOmbookpage(page);
		} catch (Exception e) {
			SMALog.e(e);
		}
		if (page.isLocalFileExists(getContext())) {
			updateData(page);
		}
	}

	@Override
	public void showActivityProgress() {
		if (rlLoadingView != null) {
			rlLoadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Ignores events for other pages (ids compared as strings) and other content types. A progress
	 * of 42.7 moves the bar to 42.
	 */
	@Override
	public void updateDownloadProgress(int courseID, int gradeId, int omBookId2, int subCourseId, String material_url, String dbId, int fileType, double progress) {

		super.updateDownloadProgress(courseID, gradeId, omBookId2, subCourseId, material_url, dbId, fileType, progress);
		if(page == null ||  !isAdded()){
			return;
		}

		if (!String.valueOf(page.getId()).equalsIgnoreCase(dbId)) {
			return;
		}
		if (fileType == OfflineContentType.PAGE.getType()) {
			SMALog.e("onDownloading  progress " + progress);
			if(progress > preProgress) {
				preProgress=(float) progress;
				progressBar.setProgress((int) progress);
			}
			// The record is reloaded on each event. Once the file exists it is rendered, and the
			// loaded flag prevents rendering it twice.
			page = OMbookManager.getOmbookpage(page);
			if (page.getPDFFile(getActivity()).exists()) {
				updateData(page);
			}
		}
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_pdfview;
	}

	/**
	 * There is nothing to fetch here; data comes from downloadPDF and the download callbacks.
	 */
	@Override
	protected void requestAPICall() {

	}

	/**
	 * Ignores its argument and always loads the current page's local PDF file.
	 */
	@Override
	protected void updateData(Object data) {
		loadFile(page.getPDFFile(getContext()));

	}

}
