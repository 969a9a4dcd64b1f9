package host;

import android.app.Activity;
import android.widget.TextView;

import com.meltevel.food.crush.R;
import com.meltevel.food.crush.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.PlacesServer;

/**
 * Starts the app on Robolectric as Android would: the Places stand-in serving, the device ready,
 * the launcher from the manifest, then each activity the app starts. Every screen reached is drawn
 * to target/screens/ and its visible texts are printed. Run it with: mvn -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PlacesServer places = Host.startPlaces();
        try {
            Host.deviceReady();
            Host host = new Host();
            Activity screen = host.launch();
            show(screen, 1);
            int shown = 1;
            for (int step = 0; step < 10 && !(screen instanceof StartActivity); step++) {
                Host.idle(1000);
                Activity next = host.follow();
                if (next != screen) {
                    screen = next;
                    show(screen, ++shown);
                }
            }
            final TextView address = screen.findViewById(R.id.start_txt_curloc);
            final String before = address.getText().toString();
            Host.waitFor(() -> !address.getText().toString().equals(before), 5000);
            show(screen, ++shown);
        } finally {
            places.stop();
        }
    }

    private static void show(Activity screen, int number) throws Exception {
        File png = new File("target/screens", number + "-" + screen.getClass().getSimpleName() + ".png");
        Host.saveScreen(screen, png);
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + png + ")");
        for (String text : Host.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }
}
