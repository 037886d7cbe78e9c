/*
 * Robolectric tests that start Examen_corona through Intents for each game mode, feed it answers
 * through its ExamenListener callbacks, and check the progress bar, the popup, whether the
 * activity finishes, and the rows of db_LearnGermanKing. The Intent helpers build on one another:
 * mode sets type_game, and practice and star add their own extras. report stands in for the
 * minigames and advances the main looper past each round's delays. dbInt reads results back by
 * opening the database again. Within one test, stored values carry over from one launch to the
 * next, and topicExamKeepsTheBestStarsAndRecomputesTheCrown relies on that.
 */
package com.weltano.LearnGermanFreeforBeginners;

import static com.weltano.LearnGermanFreeforBeginners.ExamenStart.launch;
import static com.weltano.LearnGermanFreeforBeginners.ExamenStart.popup;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.AdView;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExamenCoronaTest {

    static Intent mode(String typeGame) {
        return new Intent(RuntimeEnvironment.getApplication(), Examen_corona.class).putExtra("type_game", typeGame);
    }

    static Intent practice(String typeMinigames, String... topics) {
        return mode("Practicar").putExtra("type_minigames", typeMinigames)
                .putStringArrayListExtra("arraylist_topics", new ArrayList<>(Arrays.asList(topics)));
    }

    static Intent star(int world) {
        // estado_corona goes in as the String "0", not an int.
        return mode("Examen_corona_star").putExtra("mundo", world).putExtra("estado_corona", "0");
    }

    /** The first column of the first row, as an int. */
    static int dbInt(String sql, String... args) {
        // Opening by the same name reaches the stored rows; if no database exists yet,
        // DatabaseHelper.onCreate seeds it, so every topic starts with 0 stars and puntuacion 13.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "db_LearnGermanKing", null, 1);
        try (SQLiteDatabase db = helper.getWritableDatabase(); Cursor cursor = db.rawQuery(sql, args)) {
            // Passing the query as the message makes an empty result fail by naming the SQL,
            // rather than failing inside getInt.
            assertTrue(sql, cursor.moveToFirst());
            return cursor.getInt(0);
        }
    }

    static Fragment game(Examen_corona activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.minijuegos_examen);
    }

    static int progress(Examen_corona activity) {
        return ((ProgressBar) activity.findViewById(R.id.avance_pregunta_pb)).getProgress();
    }

    /** Shows a round of this minigame and word through the activity's own createGameFragment and showFragment. */
    static void showRound(Examen_corona activity, int minigame, String word) throws Exception {
        Method create = Examen_corona.class.getDeclaredMethod("createGameFragment", Bundle.class, int.class,
                String.class, boolean.class);
        Method show = Examen_corona.class.getDeclaredMethod("showFragment", Fragment.class);
        create.setAccessible(true);
        show.setAccessible(true);
        // Arguments are an empty Bundle, the minigame number, the word and true; idle then runs
        // the pending fragment transaction so the round is on screen.
        show.invoke(activity, create.invoke(activity, new Bundle(), minigame, word, true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reports answers as the minigames do, waiting out each round's delays. */
    static void report(Examen_corona activity, int right, int wrong) {
        // Right answers come first, then wrong ones. Three seconds covers delays such as
        // Minijuego2's 1000 ms pause before onAnswer.
        for (int i = 0; i < right + wrong; i++) {
            if (i < right) activity.onAnswer(true, 1);
            else activity.onWrongAnswer(false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    @Test
    public void everyModeStartsWithItsFirstRound() {
        Intent[] starts = {practice("listening", "animales"), practice("writing", "animales", "saludos"),
                practice("vocabulary", "colores"), mode("Examen_topico").putExtra("topic", "saludos").putExtra("mundo", 1),
                mode("Examen_corona").putExtra("mundo", 1), star(3), star(12)};
        // Rounds expected per Intent, by index: 10 for each practice and the topic exam, 15 for
        // the crown exam, 25 for world 3's star exam and 62 for world 12's.
        int[] rounds = {10, 10, 10, 10, 15, 25, 62};
        String exam = "Minijuego2 Minijuego3 Minijuego4 Minijuego5 Minijuego6 WordFillFragment";
        String[] games = {"Minijuego3 Minijuego4", "Minijuego6 WordFillFragment", "Minijuego2 Minijuego5",
                exam, exam, exam, exam};
        for (int i = 0; i < starts.length; i++) {
            Examen_corona activity = launch(starts[i]).get();
            ProgressBar bar = activity.findViewById(R.id.avance_pregunta_pb);
            assertEquals(0, bar.getProgress());
            assertEquals(rounds[i], bar.getMax());
            Fragment game = game(activity);
            assertTrue(game.requireView().isShown());
            // The check is a substring match on the space-separated list of minigame class names
            // allowed for that mode.
            assertTrue(games[i], games[i].contains(game.getClass().getSimpleName()));
        }
    }

    @Test
    public void topicExamTitleAndCloseButton() {
        Examen_corona activity = launch(mode("Examen_topico").putExtra("topic", "saludos").putExtra("mundo", 1)).get();
        assertEquals("Greetings", ((TextView) activity.findViewById(R.id.tv_nametopic)).getText().toString());
        // A topic exam keeps the lives view invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.vida).getVisibility());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void practiceFinishesAfterTenAnswersAndLeavesTheDatabase() {
        Examen_corona activity = launch(practice("vocabulary", "animales", "saludos")).get();
        // Nine answers leave the activity running; the tenth, even a wrong one, ends practice
        // without a popup.
        report(activity, 9, 0);
        assertEquals(9, progress(activity));
        report(activity, 0, 1);
        assertTrue(activity.isFinishing());
        assertNull(popup());
        // SUM(puntuacion <> 13) counts the rows whose score moved off the seeded 13, so 0 means no
        // topic was written.
        assertEquals(0, dbInt("SELECT SUM(num_estrellas) + SUM(puntuacion <> 13) FROM Topics"));
        assertEquals(0, dbInt("SELECT SUM(corona_percent) + SUM(completada) FROM Mundos"));
    }

    /** Plays a topic exam with this many right answers; returns the topic's stored stars. */
    private static int topicExam(String topic, int world, int right) {
        Examen_corona activity = launch(mode("Examen_topico").putExtra("topic", topic).putExtra("mundo", world)).get();
        // right correct answers, then 10 - right wrong ones, for ten rounds in all.
        report(activity, right, 10 - right);
        assertNotNull(popup());
        popup().dismiss();
        assertTrue(activity.isFinishing());
        return dbInt("SELECT num_estrellas FROM Topics WHERE nombre_resources=?", topic);
    }

    private static int[] world(int world) {
        String id = Integer.toString(world);
        return new int[]{dbInt("SELECT corona_percent FROM Mundos WHERE id_mundo=?", id),
                dbInt("SELECT completada FROM Mundos WHERE id_mundo=?", id)};
    }

    @Test
    public void topicExamStarRule() {
        // Each exam uses a topic in a different world, so no stored best score interferes: 10
        // right gives 3 stars, 7 gives 2, 3 gives 1 and 2 gives 0.
        assertEquals(3, topicExam("colores", 2, 10));
        assertEquals(2, topicExam("numeros", 3, 7));
        assertEquals(1, topicExam("familia", 4, 3));
        assertEquals(0, topicExam("comida", 5, 2));
    }

    @Test
    public void topicExamKeepsTheBestStarsAndRecomputesTheCrown() {
        // world 1 has two topics: six stars in all, a level per 1.5 stars, plus one
        assertEquals(2, topicExam("animales", 1, 7));
        // world returns {corona_percent, completada}. Here 2 of 6 stars gives 2 / 1.5 = 1.33, so 1
        // level, plus one, which makes 2.
        assertArrayEquals(new int[]{2, 0}, world(1));
        // A worse run keeps the stored 2 stars.
        assertEquals(2, topicExam("animales", 1, 3));
        assertArrayEquals(new int[]{2, 0}, world(1));
        assertEquals(3, topicExam("saludos", 1, 10));
        // 2 + 3 = 5 stars gives 5 / 1.5 = 3.33, so 3 levels, plus one, which makes 4.
        assertArrayEquals(new int[]{4, 0}, world(1));
        assertEquals(3, topicExam("animales", 1, 10));
        // All 6 stars give 4 + 1 = 5, and the world is marked complete.
        assertArrayEquals(new int[]{5, 1}, world(1));
    }

    @Test
    public void crownExamIsLostWithTheThirdWrongAnswer() {
        Examen_corona activity = launch(mode("Examen_corona").putExtra("mundo", 2)).get();
        // Two wrong answers out of seven still leave the exam running.
        report(activity, 5, 2);
        assertNull(popup());
        report(activity, 0, 1);
        assertNotNull(popup());
        // A lost crown exam leaves world 2's row at its seeded zeros.
        assertArrayEquals(new int[]{0, 0}, world(2));
    }

    @Test
    public void crownExamIsWonWithALifeLeft() {
        Examen_corona activity = launch(mode("Examen_corona").putExtra("mundo", 2)).get();
        // Fifteen rounds with two wrong answers win, and the crown goes to 5.
        report(activity, 13, 2);
        assertNotNull(popup());
        assertArrayEquals(new int[]{5, 1}, world(2));
        popup().dismiss();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void starExamIsLostWithOneWrongAnswer() {
        Examen_corona activity = launch(star(3)).get();
        // The single wrong answer is in the last of the 25 rounds, and it is still enough to lose.
        report(activity, 24, 1);
        assertNotNull(popup());
        assertEquals(0, dbInt("SELECT completada FROM Last_World WHERE id_corona_star=3"));
    }

    @Test
    public void starExamWinMarksLastWorldOrTheFinalWorld() {
        report(launch(star(3)).get(), 25, 0);
        assertNotNull(popup());
        assertEquals(1, dbInt("SELECT completada FROM Last_World WHERE id_corona_star=3"));
        // A star exam win writes Last_World only; world 3's Mundos row is untouched.
        assertArrayEquals(new int[]{0, 0}, world(3));
        report(launch(star(12)).get(), 62, 0);
        assertEquals(1, dbInt("SELECT completada FROM Mundos WHERE id_mundo=12"));
        // The sum stays 1, so the world 12 win writes no Last_World row.
        assertEquals(1, dbInt("SELECT SUM(completada) FROM Last_World"));
    }

    @Test
    public void pauseAndResumeRebuildTheRound() {
        ActivityController<Examen_corona> controller = launch(practice("vocabulary", "animales"));
        report(controller.get(), 1, 0);
        Fragment before = game(controller.get());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment after = game(controller.get());
        // After pause and resume the round is a new fragment instance, but it asks the same
        // num_word and the progress is kept.
        assertNotSame(before, after);
        assertEquals(before.getArguments().getInt("num_word"), after.getArguments().getInt("num_word"));
        assertEquals(1, progress(controller.get()));

        report(controller.get(), 8, 0);
        // This is the tenth answer; the pause and resume come during its delay, and practice must
        // still finish.
        controller.get().onWrongAnswer(false);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void bannerOnlyWithoutPremium() {
        ViewGroup ads = launch(star(3)).get().findViewById(R.id.ad_view_container);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", 0).edit()
                .putBoolean("isPremium", true).commit();
        ads = launch(star(3)).get().findViewById(R.id.ad_view_container);
        assertEquals(0, ads.getChildCount());
    }
}
