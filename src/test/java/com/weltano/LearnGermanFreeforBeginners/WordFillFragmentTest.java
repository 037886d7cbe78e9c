/*
 * Robolectric tests for the spelling rounds, WordFillFragment and Minijuego6, covering filling and
 * emptying slots, the spoken word, and the writing and topic scores. The writing score is read
 * from SharedPreferences under puntuacion_writing and the topic score from the Topics table; each
 * test compares them before and after spell. scoresKeepTheirLimits presets both scores to check
 * the caps of 50 and 30 and the floor of 0. playUntil and idle are package-visible and are also
 * used by MinijuegosTest.
 */
package com.weltano.LearnGermanFreeforBeginners;

import static com.weltano.LearnGermanFreeforBeginners.ExamenCoronaTest.dbInt;
import static com.weltano.LearnGermanFreeforBeginners.ExamenCoronaTest.game;
import static com.weltano.LearnGermanFreeforBeginners.ExamenCoronaTest.practice;
import static com.weltano.LearnGermanFreeforBeginners.ExamenCoronaTest.progress;
import static com.weltano.LearnGermanFreeforBeginners.ExamenCoronaTest.showRound;
import static com.weltano.LearnGermanFreeforBeginners.ExamenStart.answer;
import static com.weltano.LearnGermanFreeforBeginners.ExamenStart.launch;
import static com.weltano.LearnGermanFreeforBeginners.ExamenStart.letterButton;
import static com.weltano.LearnGermanFreeforBeginners.ExamenStart.spell;
import static com.weltano.LearnGermanFreeforBeginners.ExamenStart.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordFillFragmentTest {

    /**
     * The MisPreferencias store of the test application, whose puntuacion_writing key the tests
     * read and preset.
     */
    private final SharedPreferences preferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", 0);

    /**
     * Answers rounds right until one of this minigame is on screen, or, with a word given, a
     * spelling round (6 or 7) of that word.
     */
    static Fragment playUntil(Examen_corona activity, Class<?> kind, String wanted) {
        // Answers at most ten rounds before failing with an AssertionError.
        for (int round = 0; round < 10; round++) {
            Fragment game = game(activity);
            // Without a word the class must match exactly; with a word, any instance of kind,
            // subclasses included, that shows that word matches.
            if (wanted == null ? game.getClass() == kind : kind.isInstance(game) && word(game).equals(wanted)) {
                return game;
            }
            answer(activity, true);
        }
        throw new AssertionError("no round of " + kind.getSimpleName());
    }

    private static Button slot(Fragment game, int index) {
        // Slot ids are looked up by name, so index 0 is button_elegido_1.
        return game.requireView().findViewById(game.getResources().getIdentifier(
                "button_elegido_" + (index + 1), "id", game.requireContext().getPackageName()));
    }

    private int writingScore() {
        // When the key is absent the score reads as 25.
        return preferences.getInt("puntuacion_writing", 25);
    }

    private static int topicScore(Fragment game) {
        return dbInt("SELECT puntuacion FROM Topics WHERE nombre_resources=?", game.getArguments().getString("topic"));
    }

    static void idle(int seconds) {
        // Moves the main looper's virtual clock forward so that delayed posts such as the round
        // change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void rightWordRevealsItRaisesTheScoresAndAdvances() {
        Examen_corona activity = launch(practice("writing", "animales")).get();
        Fragment game = playUntil(activity, WordFillFragment.class, null);
        int round = progress(activity);
        int score = writingScore();
        int topicScore = topicScore(game);
        View revealed = game.requireView().findViewById(R.id.tv_palabra);
        // The word stays hidden until it is spelled right.
        assertEquals(View.INVISIBLE, revealed.getVisibility());
        spell(game, word(game));
        assertEquals(View.VISIBLE, revealed.getVisibility());
        assertEquals(score + 1, writingScore());
        assertEquals(topicScore + 1, topicScore(game));
        idle(3);
        assertEquals(round + 1, progress(activity));
    }

    @Test
    public void wrongWordIsMarkedWrongLowersTheScoresAndAdvances() {
        Examen_corona activity = launch(practice("writing", "animales")).get();
        Fragment game = playUntil(activity, WordFillFragment.class, null);
        int round = progress(activity);
        int score = writingScore();
        int topicScore = topicScore(game);
        spell(game, null);
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.incorrecto),
                ((ColorDrawable) slot(game, 0).getBackground()).getColor());
        assertEquals(score - 1, writingScore());
        assertEquals(topicScore - 1, topicScore(game));
        // A wrong word is given four seconds before the next round, against three for a right one.
        idle(4);
        assertEquals(round + 1, progress(activity));
    }

    @Test
    public void scoresKeepTheirLimits() {
        Examen_corona activity = launch(practice("writing", "animales")).get();
        Fragment game = playUntil(activity, WordFillFragment.class, null);
        // commit writes synchronously, so the value is in place before the word is spelled.
        preferences.edit().putInt("puntuacion_writing", 60).commit();
        setTopicScores(30);
        spell(game, word(game));
        // A right word from 60 leaves 50, so the writing score is capped at 50 even when it starts
        // above the cap.
        assertEquals(50, writingScore());
        // At 30 the topic score does not rise.
        assertEquals(30, topicScore(game));
        idle(3);

        // The earlier idle moved play to a new round, so a fresh writing round is searched for.
        game = playUntil(activity, WordFillFragment.class, null);
        preferences.edit().putInt("puntuacion_writing", 0).commit();
        setTopicScores(0);
        spell(game, null);
        // A wrong word at 0 leaves both scores at 0.
        assertEquals(0, writingScore());
        assertEquals(0, topicScore(game));
        idle(4);
        game = playUntil(activity, WordFillFragment.class, null);
        preferences.edit().putInt("puntuacion_writing", 0).commit();
        spell(game, word(game));
        // From the floor, a right word raises the writing score to 1.
        assertEquals(1, writingScore());
    }

    private static void setTopicScores(int score) {
        // The update has no WHERE clause, so every topic row gets the score, whichever topic the
        // round shows.
        new DatabaseHelper(RuntimeEnvironment.getApplication(), "db_LearnGermanKing", null, 1)
                .getWritableDatabase().execSQL("UPDATE Topics SET puntuacion=?", new Object[]{score});
    }

    @Test
    public void tappingAFilledSlotGivesItsLetterBack() {
        Examen_corona activity = launch(practice("writing", "animales")).get();
        Fragment game = playUntil(activity, WordFillFragment.class, null);
        String first = word(game).substring(0, 1);
        // Finds the letter button that holds the first letter of the word.
        Button letter = letterButton(game, first);
        letter.performClick();
        assertEquals(first, slot(game, 0).getText().toString());
        // A letter placed in a slot is hidden on the letter board.
        assertEquals(View.INVISIBLE, letter.getVisibility());
        slot(game, 0).performClick();
        assertEquals("", slot(game, 0).getText().toString());
        // Emptying the slot shows the letter again.
        assertEquals(View.VISIBLE, letter.getVisibility());
        int topicScore = topicScore(game);
        spell(game, word(game));
        // After a letter is given back, the word can still be spelled and is judged right.
        assertEquals(topicScore + 1, topicScore(game));
    }

    @Test
    public void wordWithASpaceHasItPlacedAndIsJudgedWithIt() {
        Examen_corona activity = launch(practice("writing", "saludos")).get();
        Fragment game = playUntil(activity, WordFillFragment.class, "Guten Tag");
        // Guten has five letters, so the space is prefilled in the sixth slot, index 5.
        assertEquals(" ", slot(game, 5).getText().toString());
        slot(game, 5).performClick();
        // Tapping the space slot does not empty it.
        assertEquals(" ", slot(game, 5).getText().toString());
        int topicScore = topicScore(game);
        // Only the letters are spelled, without the space, yet the word is judged right.
        spell(game, "GutenTag");
        assertEquals(topicScore + 1, topicScore(game));
    }

    @Test
    public void wordTooLongForTheBoardPassesTheExamRound() throws Exception {
        Examen_corona activity = launch(practice("writing", "ciudad")).get();
        // Round 7 is shown with ciudad2 and no tap, and the counter is expected to read 1.
        showRound(activity, 7, "ciudad2");
        assertEquals(1, progress(activity));
    }

    @Test
    public void minigame6PlaysTheWordInsteadOfShowingIt() {
        Examen_corona activity = launch(practice("writing", "animales")).get();
        Fragment game = playUntil(activity, Minijuego6.class, null);
        ImageView picture = game.requireView().findViewById(R.id.iv_palabra);
        // The picture shows the listening icon instead of the word's drawable.
        assertEquals(R.drawable.icon_listening, shadowOf(picture.getDrawable()).getCreatedFromResId());
        int sound = game.getResources().getIdentifier(game.getArguments().getString("topic")
                + game.getArguments().getInt("num_word"), "raw", game.requireContext().getPackageName());
        idle(1);
        int played = shadowOf(activity.soundPool).getResourcePlaybacks(sound).size();
        assertTrue(played > 0);
        // Tapping the picture plays the word once more.
        picture.performClick();
        idle(1);
        assertEquals(played + 1, shadowOf(activity.soundPool).getResourcePlaybacks(sound).size());
        int round = progress(activity);
        int topicScore = topicScore(game);
        spell(game, word(game));
        assertEquals(topicScore + 1, topicScore(game));
        idle(3);
        assertEquals(round + 1, progress(activity));
    }
}
