package com.ralreza.prototype

import android.app.Activity
import android.os.Looper
import android.view.*
import android.widget.*
import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.data.proto.ReadTaskProto.*
import com.ralreza.prototype.hongbaogroups.HongBaoGroupActivity
import com.ralreza.prototype.hongbaolist.HongBaoListActivity
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.readtask.ReadTaskActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

/**
 * The annotation is inherited, so both subclasses run under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
abstract class StandInTest {

    lateinit var standIn: ApiStandIn
    /**
     * Seconds since the epoch, taken when each test instance is built; group start times are
     * offsets from it.
     */
    val now = (System.currentTimeMillis() / 1000L).toInt()

    fun item(id: Int, title: String) = ReadingItem.newBuilder().setId(id).setTitle(title).setBasicUrl("http://localhost/$id").build()

    /**
     * A negative startsIn gives a group that has already started.
     */
    fun group(id: Int, name: String, startsIn: Int) = HongBaoGroup.newBuilder().setGroupId(id).setName(name).setStartTime(now + startsIn).build()

    /**
     * Each envelope is in group 1 and holds 100 in 4 shares.
     */
    fun hongBao(id: Int) = HongBao.newBuilder().setId(id).setGroupId(1).setAmount(100).setLeft(4).build()

    @Before
    fun startStandIn() {
        standIn = ApiStandIn(getApplication().getString(R.string.base_url))
    }

    @After
    fun stopStandIn() = standIn.stop()

    fun waitFor(condition: () -> Boolean) {
        // Up to 100 rounds with 50 ms sleeps, about five seconds, before failing.
        repeat(100) {
            // Idling runs the handler messages that network threads posted in the meantime.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Walks the tree depth first from the window's root and stops descending at a match.
     */
    fun <T : View> Activity.views(type: Class<T>, view: View = window.decorView): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view))
        view is ViewGroup -> (0 until view.childCount).flatMap { views(type, view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * single fails when the screen has no list or more than one.
     */
    fun Activity.list() = views(ListView::class.java).single()

    fun Activity.listed() = list().adapter.let { a -> (0 until a.count).map { a.getItem(it).toString() } }

    fun Activity.tap(position: Int) = list().performItemClick(null, position, 0)

    /**
     * single fails unless exactly one button shows that resource string.
     */
    fun Activity.click(text: Int) = views(Button::class.java).single { it.text == getString(text) }.performClick()
}

class FlowsTest : StandInTest() {

    @Test
    fun readingTasksListAndOpenTheTappedOneWhoseTaskSubmitsOnce() {
        // Only item 7 gets a task, and that is the one tapped below.
        standIn.items += listOf(item(1, "Rivers"), item(7, "Hills"))
        standIn.tasks[7] = ReadingTask.newBuilder().setQuestion("Who wrote it?").setReward(5).build()
        val list = buildActivity(ReadTaskActivity::class.java).setup().get()
        waitFor { list.listed() == listOf("Rivers", "Hills") }

        list.tap(1)
        // Robolectric records the started intent instead of launching the screen, so the test
        // builds it by hand below.
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(ReadDetailActivity::class.java.name, intent.component?.className)
        assertEquals("Hills", intent.getStringExtra("arg_reading_title"))
        assertEquals("http://localhost/7", intent.getStringExtra("arg_basic_url"))

        val activity = buildActivity(ReadDetailActivity::class.java, intent).setup().get()
        waitFor { activity.views(TextView::class.java).any { it.text == "Who wrote it?\nPays 5" } }
        activity.click(R.string.submit)
        waitFor { getTextOfLatestToast() == "Earned 5" }
        activity.click(R.string.submit)
        waitFor { getTextOfLatestToast() == "Task 7 already submitted" }

        // No page history, so Back leaves.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun hongBaoGroupsListAndOpenOnlyAStartedOneWhoseEnvelopesPageAndGrabOnce() {
        // Morning started 60 s ago, and Evening starts in 600 s.
        standIn.groups += listOf(group(1, "Morning", -60), group(2, "Evening", 600))
        standIn.hongBaos += (1..4).map(::hongBao)
        val groups = buildActivity(HongBaoGroupActivity::class.java).setup().get()
        waitFor { groups.listed().size == 2 }
        assertEquals("Morning: started", groups.listed()[0])
        // A countdown of 600, or of 5xx if it has dropped below 600, is accepted.
        assertTrue(groups.listed()[1].matches(Regex("Evening: starts in (600|5\\d\\d) s")))

        groups.tap(0)
        groups.tap(0) // ignored while the first request is pending
        waitFor { shadowOf(groups).peekNextStartedActivity() != null }
        val intent = shadowOf(groups).nextStartedActivity
        assertEquals(HongBaoListActivity::class.java.name, intent.component?.className)
        groups.tap(1)
        waitFor { getTextOfLatestToast() == "Evening has not started" }
        // The intent from the first tap was consumed, so null means Evening started no screen.
        assertNull(shadowOf(groups).nextStartedActivity)

        val activity = buildActivity(HongBaoListActivity::class.java, intent).setup().get()
        // The first page holds 3 of the 4 envelopes.
        waitFor { activity.listed().size == 3 }
        activity.click(R.string.more)
        // More asks for page 1, which appends envelope #4.
        waitFor { activity.listed().size == 4 }
        assertEquals("#4: 100 in 4 shares", activity.listed()[3])
        activity.tap(0)
        // The first grab of envelope 1 pays 100 / 4 = 25.
        waitFor { getTextOfLatestToast() == "Grabbed 25" }
        activity.tap(0)
        // A second grab of the same envelope is refused, and the refusal shows as a toast.
        waitFor { getTextOfLatestToast() == "Envelope 1 already grabbed" }
    }
}

// The start (see README); the test run leaves it out by its name.
class AppStart : StandInTest() {

    @Test
    fun start() {
        standIn.items += listOf(item(1, "Rivers of Asia"), item(2, "The Silk Road"))
        // One group started an hour ago, and the other starts in two hours.
        standIn.groups += listOf(group(1, "Morning", -3600), group(2, "Evening", 7200))

        // Opens each list screen in turn and prints its rows once any appear.
        for (screen in listOf(ReadTaskActivity::class.java, HongBaoGroupActivity::class.java)) {
            val activity = buildActivity(screen).setup().get()
            waitFor { activity.listed().isNotEmpty() }
            println("${screen.simpleName}:\n  " + activity.listed().joinToString("\n  "))
        }
    }
}
