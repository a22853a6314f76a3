package host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;
import io.realm.Realm;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.service.LocationLookupService;
import za.co.caldatix.alvitix.view.DialogUtils;

/**
 * Base of the tests: each begins as a fresh launch of the app on the host (servers running, GPS on,
 * start.properties applied), with the process-wide state of the last test gone.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshProcess() throws Exception {
        clearStatic(LocationLookupService.class, "instance");
        clearStatic(LocationLookupService.class, "cityCallback");
        clearStatic(AppSession.class, "singleton");
        clearStatic(Realm.class, "instance");
        // ButterKnife's click debounce is re-enabled by a runnable on the main looper, which the
        // host drops between tests: a fresh process starts with it enabled.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        clearStatic(DialogUtils.class, "currentDialog");
        Host.boot();
    }

    /** The servers' answers still in flight reach this run of the app, not the next test's. */
    @After
    public void answersArrive() {
        Host.idle();
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
