// Stand-in for android.support.v4.app.Fragment of the Android Support Library, which Glide 3.7.0
// names in its Glide.with overloads. The app passes Glide only its Application, so nothing here
// ever runs; the class lets javac choose among the overloads.
package android.support.v4.app;

public class Fragment {
}
