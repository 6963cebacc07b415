package com.lorrirex.mupa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests that reach the servers: stubs/hosts points their names at this machine, and
 * stubs/StubServer.java is started here when nothing serves port 80 yet. Background tasks run at
 * once, and their results reach the screen when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AgainstStub {

    static boolean served() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @BeforeClass
    public static void startStub() throws Exception {
        if (served()) return;
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java")
                .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        for (int i = 0; i < 300 && !served(); i++) Thread.sleep(100);
    }

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the first view in a list, the label that stands there when the list is empty. */
    static String label(Activity activity, int scrollViewId) {
        return ((TextView) ((ViewGroup) ((ScrollView) activity.findViewById(scrollViewId))
                .getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** Answers the latest dialog with one of its buttons. */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The track names of the rows in a list that the code put into a ScrollView. */
    static List<String> names(Activity activity, int scrollViewId) {
        ViewGroup rows = (ViewGroup) ((ScrollView) activity.findViewById(scrollViewId)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View name = rows.getChildAt(i).findViewById(R.id.lbl_track_name);
            if (name != null) names.add(((TextView) name).getText().toString());
        }
        return names;
    }

    static View row(Activity activity, int scrollViewId, String name) {
        ViewGroup rows = (ViewGroup) ((ScrollView) activity.findViewById(scrollViewId)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View label = rows.getChildAt(i).findViewById(R.id.lbl_track_name);
            if (label != null && ((TextView) label).getText().toString().equals(name)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }
}
