/*
 * Checks that after SDK initialisation the service manager returns an InsideGuideService and that
 * it works through the shared InsideGuideController. Activity start and stop move the controller's
 * started count, then download and install calls reach the listeners in order and record the
 * installed scene and last statistic.
 */
package c.x.s;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.x.s.ig.InsideGuideController;
import com.x.s.ig.InsideGuideStatistics;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.services.IModuleInsideGuideService;
import com.xmiles.sceneadsdk.base.services.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InsideGuideServiceTest {
    @Test
    public void sdkFindsTheModuleWhichRunsThroughItsController() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises with a null second argument, enough for the service lookup below.
        SceneAdSdk.init(app, null);
        IModuleInsideGuideService service = ServiceManager.getService(IModuleInsideGuideService.class);
        assertTrue(service instanceof InsideGuideService);
        InsideGuideController controller = InsideGuideController.getInstance(app);

        // setup() drives the activity to resumed, so it counts as started once.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, controller.getStartedCount());
        // Stopping it brings the controller's count back to zero.
        activity.stop();
        assertEquals(0, controller.getStartedCount());

        assertNotNull(service.check());
        List<String> events = new ArrayList<>();
        service.setDownloadListener(() -> events.add("downloaded"));
        service.download();
        // The install listener sits on the controller, yet service.install still reaches it.
        controller.setInstallListener(scene -> events.add("install " + scene));
        service.install("home");
        // Events arrive in call order, download before install.
        assertEquals("[downloaded, install home]", events.toString());
        assertEquals("home", controller.getInstalledScene());
        List<String[]> sent = InsideGuideStatistics.getSent();
        // The last recorded statistic holds the event name, the scene passed to install and an
        // empty JSON object.
        assertArrayEquals(new String[]{"场景触发", "home", "{}"}, sent.get(sent.size() - 1));
    }
}
