// Stand-in for data binding's ViewDataBinding (android.databinding; the Android Gradle plugin's
// generated code isn't had here): the base of hand-written binding classes, which take the
// inflated root view in a public (View) constructor and look up their fields from it.
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
