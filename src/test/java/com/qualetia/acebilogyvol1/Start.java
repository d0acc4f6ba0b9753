/*
 * Starts whatever activity the manifest marks as launcher, under Robolectric, prints its title and
 * the visible text of its views, then draws the whole window into target/screenshot.png. launch
 * resolves the launcher through the package manager and builds the activity by class name. The
 * recursive print walks the view tree.
 */
package com.qualetia.acebilogyvol1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host (the README's start command, not a test): launches the manifest's
 * launcher activity under Robolectric, prints what its screen shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        // Limited to this app's package, so get(0) is this app's launcher activity. With none,
        // get(0) throws.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // asSubclass throws ClassCastException if the resolved name is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class)).setup().get();
        // Runs posted work, such as the database read and the viewer's first page, so the printed
        // title and views include it.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + info.activityInfo.name + ": " + screen.getTitle());
        print(screen.getWindow().getDecorView());

        View decor = screen.getWindow().getDecorView();
        // Sized from the laid-out window. createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The class's native graphics mode makes this draw real pixels into the bitmap.
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if no target
        // folder exists there.
        try (OutputStream png = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("== screenshot: target/screenshot.png");
    }

    /**
     * Depth first. A view that is not VISIBLE is skipped together with its children. An
     * AdapterView prints its adapter's items, so all 22 chapters appear even if only some rows are
     * on screen. TextView covers Button and Switch, printed with the class name. Other views, such
     * as a PDFView, print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("  " + list.getAdapter().getItem(i));
            }
        } else if (view instanceof TextView) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
