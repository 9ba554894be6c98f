/*
 * Builds one flat table-of-contents list of chapter and page rows off the main thread.
 * onPreExecute shows the activity's progress, and doInBackground walks OMbookManager's chapters
 * and their pages. onPostExecute hands the list to the listener before hiding progress, and a null
 * activity or listener is simply skipped.
 */
package com.galdavia.lms.ombook.tasks

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.ChapterLockType
import com.galdavia.lms.db.Ombookchapter
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.ombook.listener.OMBookListener
import com.galdavia.lms.ombook.manager.OMbookManager
import com.galdavia.lms.ombook.stuct.OmBookChapterPage
import com.galdavia.util.COAsyncTask

class TOCChapterPageTask(private val activity: BaseActivity?, private val oMbookManager: OMbookManager, private val listener: OMBookListener?) : COAsyncTask<List<OmBookChapterPage>?>()
{

    override fun onPreExecute() {
        super.onPreExecute()
        activity?.showSDProgrss();
    }

    override fun doInBackground(vararg params: Any?): List<OmBookChapterPage>? {
        val chapters: List<Ombookchapter> = oMbookManager.ombookChapters
        val boo = mutableListOf<OmBookChapterPage>()
        // With no chapters the result is an empty list rather than null.
        if(!chapters.isNullOrEmpty()){
            for (chap in chapters) {
                // Each chapter row has a null page and comes before its own pages. For example,
                // unlocked chapter A with pages p1 and p2 followed by locked chapter B gives [A,
                // A/p1, A/p2, B].
                boo.add(OmBookChapterPage(chap, null))
                // Pages of locked chapters are not listed
                if(chap.locktype!=ChapterLockType.LOCK.type){
                    val excludes = listOf<Ombookpage>().toMutableList()
                    val pages: List<Ombookpage> = oMbookManager.getOmbookChapterPages(chap, -2)
                    if(!pages.isNullOrEmpty()){
                        for(pag in pages){
                            boo.add(OmBookChapterPage(chap,pag))
                        }
                    }
                }
            }
        }
        return boo
    }

    override fun onPostExecute(result: List<OmBookChapterPage>?) {
        super.onPostExecute(result)
        listener?.onTOCChapterPage(result)
        activity?.hideSDProgress()
    }


}
