// Stand-in for data binding's DataBindingUtil (android.databinding): sets the layout as the
// activity's content and builds the layout's binding class around its root view. The class is
// named in binders.properties beside this file (layout name = binding class, for layouts that
// declared <data class="...">), else <app package>.databinding.<LayoutNameInCamelCase>Binding.
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String layout = activity.getResources().getResourceEntryName(layoutId);
        try {
            return (T) Class.forName(bindingClassName(activity.getPackageName(), layout))
                    .getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding class for layout " + layout, e);
        }
    }

    private static String bindingClassName(String appPackage, String layout) {
        Properties names = new Properties();
        try (InputStream in = DataBindingUtil.class.getResourceAsStream("binders.properties")) {
            if (in != null) {
                names.load(in);
            }
        } catch (IOException e) {
            // no table: the default name below
        }
        StringBuilder name = new StringBuilder();
        for (String part : layout.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return names.getProperty(layout, appPackage + ".databinding." + name + "Binding");
    }
}
