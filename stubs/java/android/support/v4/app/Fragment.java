// Stand-in for the old support library's android.support.v4.app.Fragment (com.android.support:support-v4,
// not served here). Glide 3.7.0 is a plain jar (not jetified) whose Glide.with(...) overloads name
// this type, so javac needs the class to pick with(Context); the app's screens are AndroidX classes
// and never are one of these, so Glide takes its Context/Activity paths at run time.
package android.support.v4.app;

public class Fragment {
}
