/*
 * Exercises ComponentsManager, which routes an exec call to a component named either by a class
 * name or by a key given to addComponents, and turns the component's answer into a JSON-like
 * string. A static call log, cleared before each test, records the order of init, exec and
 * onDestroy on EchoComponents instances. With it the tests check that a class-named component is
 * created and initialised once and then reused, and that a non-component or missing class gives
 * ERROR_JSON.
 */
package com.iflytek.common.mmp.componentsmanager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.iflytek.common.mmp.BrowserCore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentsManagerTest {
    /**
     * Compared as exact text, so the unquoted keys and the spacing must match the manager's output
     * character for character.
     */
    private static final String ERROR_JSON = "{code:\"Error\",message:\"Error\"}";

    /** What the components did, in order. */
    static final List<String> calls = new ArrayList<>();

    private final Context context = RuntimeEnvironment.getApplication();
    private final BrowserCore browserCore = new BrowserCore() {
    };

    /** The caller's component: answers an action with the action and its args. */
    public static class EchoComponents implements Components {
        private Context context;

        @Override
        public void init(Context context, BrowserCore browserCore) {
            this.context = context;
            calls.add("init");
        }

        @Override
        public ComponentsResult exec(String action, String args) {
            // Logs whether init ran first: components handed in through addComponents never get
            // init, so they log false.
            calls.add("exec " + (context != null));
            // A null result for "silent" lets the test see the text the manager falls back to when
            // a component answers nothing.
            return action.equals("silent") ? null : new ComponentsResult(action, args);
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }
    }

    @Before
    public void clearCalls() {
        calls.clear();
    }

    @Test
    public void aComponentNamedByTheCallerIsLoadedOnceAndAnswersWithJson() {
        ComponentsManager manager = new ComponentsManager(context, browserCore);
        String service = EchoComponents.class.getName();

        // The quotes in the args come back escaped inside the message, so news "1" becomes news
        // \"1\" in the JSON text.
        assertEquals("{code:\"play\",message:\"news \\\"1\\\"\"}", manager.exec(service, "play", "news \"1\""));
        assertEquals("{ code: 'OK', message: 'OK' }", manager.exec(service, "silent", ""));
        // A single init across two execs shows the instance is kept after the first load.
        assertEquals(List.of("init", "exec true", "exec true"), calls);
    }

    @Test
    public void aClassThatIsNoComponentOrIsMissingGivesTheErrorResult() {
        ComponentsManager manager = new ComponentsManager(context, browserCore);
        assertEquals(ERROR_JSON, manager.exec(String.class.getName(), "play", ""));
        assertEquals(ERROR_JSON, manager.exec("com.example.MissingComponents", "play", ""));
    }

    @Test
    public void addedComponentsAnswerAndAreDestroyedUntilRemoved() {
        ComponentsManager manager = new ComponentsManager(context, browserCore);
        // Added components skip init, which is why the log later reads exec false.
        manager.addComponents("tts", new EchoComponents());
        manager.addComponents("player", new EchoComponents());
        assertEquals("{code:\"stop\",message:\"\"}", manager.exec("tts", "stop", ""));

        manager.removeComponents("player");
        assertEquals(ERROR_JSON, manager.exec("player", "stop", ""));
        manager.onDestroy();
        // One destroy, not two: the removed player component no longer gets onDestroy.
        assertEquals(List.of("exec false", "destroy"), calls);
    }
}
