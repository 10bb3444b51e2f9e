/*
 * Launches MainActivity under Robolectric with native graphics, prints the text of every child of
 * the layout that holds the settings button, then draws the window's decor view into an ARGB
 * bitmap and writes it as a PNG.
 */
package com.telrovex.smartdraw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the Android host, launches MainActivity, prints its menu and writes
 * a picture of the screen to target/main-screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The parent of the settings button is taken as the menu, and the cast in the loop expects
        // each of its children to be a Button; any other child stops the run with a
        // ClassCastException.
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.btnSettings).getParent();
        for (int i = 0; i < menu.getChildCount(); i++) {
            System.out.println("[" + ((Button) menu.getChildAt(i)).getText() + "]");
        }
        View screen = main.getWindow().getDecorView();
        // The activity was made visible above, so the decor view has been laid out and its width
        // and height can size the bitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/main-screen.png");
    }
}
