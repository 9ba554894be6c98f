/*
 * Callbacks for the results of an app status check.
 */
package com.galdavia.lms.home.listener;

public interface AppStatusListener {

  void onSettingSaved(boolean hardrefresh, boolean catalog, boolean blog);


  void onMDLACD(boolean isallow, String description);
}
