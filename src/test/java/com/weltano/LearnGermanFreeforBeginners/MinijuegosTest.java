/*
 * Robolectric tests for the option-tapping minigames of Examen_corona. Each test launches its own
 * activity with the shared launch and practice or mode helpers, then answers rounds right until
 * the wanted minigame is on screen. It then taps option buttons and checks button colours, the
 * lives image, sound playback counts and the round counter once the main looper clock has been
 * advanced. The helpers right and color turn fragment state into the index of the correct option
 * and a button's background colour.
 */
package com.weltano.LearnGermanFreeforBeginners;

import static com.weltano.LearnGermanFreeforBeginners.ExamenCoronaTest.game;
import static com.weltano.LearnGermanFreeforBeginners.ExamenCoronaTest.mode;
import static com.weltano.LearnGermanFreeforBeginners.ExamenCoronaTest.practice;
import static com.weltano.LearnGermanFreeforBeginners.ExamenCoronaTest.progress;
import static com.weltano.LearnGermanFreeforBeginners.ExamenCoronaTest.showRound;
import static com.weltano.LearnGermanFreeforBeginners.ExamenStart.answer;
import static com.weltano.LearnGermanFreeforBeginners.ExamenStart.launch;
import static com.weltano.LearnGermanFreeforBeginners.WordFillFragmentTest.idle;
import static com.weltano.LearnGermanFreeforBeginners.WordFillFragmentTest.playUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MinijuegosTest {

    /**
     * Gives the position of game.word in game.options, or -1 if it is absent, in which case the
     * optionButtons lookups that use it throw.
     */
    private static int right(Minijuego2 game) {
        return Arrays.asList(game.options).indexOf(game.word);
    }

    private static int color(View button) {
        // The cast expects a ColorDrawable background and throws ClassCastException on any other
        // drawable.
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    private static int color(int id) {
        // Resolves a colour resource to its ARGB value so it can be compared with a button
        // background.
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    /** Answers rounds right until a choice minigame is on screen. */
    private static Minijuego2 choiceRound(Examen_corona activity) {
        while (!(game(activity) instanceof Minijuego2)) answer(activity, true);
        // The cast cannot fail, because the loop above exits only once the instanceof check
        // passes.
        return (Minijuego2) game(activity);
    }

    @Test
    public void rightTapMarksItAndAdvancesTheRound() {
        // Each kind is cast to Minijuego2 below, so each must be Minijuego2 or a subclass of it.
        Class<?>[] kinds = {Minijuego2.class, Minijuego5.class, Minijuego3.class, Minijuego4.class};
        for (Class<?> kind : kinds) {
            // Minijuego3 and Minijuego4 are reached through listening practice and the other two
            // through vocabulary, both over the same two topics.
            String practice = kind == Minijuego3.class || kind == Minijuego4.class ? "listening" : "vocabulary";
            Examen_corona activity = launch(practice(practice, "animales", "colores")).get();
            // Passing null as the word makes playUntil match the exact class, so a subclass round
            // does not stop the search for Minijuego2.
            Minijuego2 game = (Minijuego2) playUntil(activity, kind, null);
            if (practice.equals("listening")) {
                // the word plays at the start and again on each tap of the play control
                int sound = game.getResources().getIdentifier(game.word, "raw", activity.getPackageName());
                // One second of looper time lets the playback at the start of the round run before
                // the baseline is counted.
                idle(1);
                int played = shadowOf(activity.soundPool).getResourcePlaybacks(sound).size();
                assertTrue(played > 0);
                game.playButton.performClick();
                idle(1);
                assertEquals(played + 1, shadowOf(activity.soundPool).getResourcePlaybacks(sound).size());
            }
            int round = progress(activity);
            game.optionButtons[right(game)].performClick();
            assertEquals(color(R.color.correcto), color(game.optionButtons[right(game)]));
            // Two seconds covers the delay between a right tap and the next round.
            idle(2);
            // The message names the kind, so a failure shows which minigame did not advance.
            assertEquals(kind.getSimpleName(), round + 1, progress(activity));
        }
    }

    @Test
    public void wrongTapCostsALifeAndShowsTheRightOption() {
        // Exam mode on world 1 is used so a wrong answer is reflected in the lives image.
        Examen_corona activity = launch(mode("Examen_corona").putExtra("mundo", 1)).get();
        Minijuego2 game = choiceRound(activity);
        int round = progress(activity);
        // Picks the option after the right one, wrapping past the end; with the right one at 3
        // this gives 0, and with four options it never equals the right one.
        int wrong = (right(game) + 1) % 4;
        game.optionButtons[wrong].performClick();
        assertEquals(color(R.color.incorrecto), color(game.optionButtons[wrong]));
        assertEquals(color(R.color.correcto), color(game.optionButtons[right(game)]));
        // A wrong tap is given three seconds, more than the two used after a right tap.
        idle(3);
        ImageView lives = activity.findViewById(R.id.vida);
        assertEquals(R.drawable.vida2, shadowOf(lives.getDrawable()).getCreatedFromResId());
        assertEquals(round + 1, progress(activity));
    }

    @Test
    public void optionsAreTheWordAndThreeOtherWordsOfItsTopic() {
        Examen_corona activity = launch(practice("vocabulary", "ciudad")).get();
        Minijuego2 game = (Minijuego2) playUntil(activity, Minijuego2.class, null);
        // Four distinct entries means no option is repeated.
        assertEquals(4, new HashSet<>(Arrays.asList(game.options)).size());
        assertTrue(Arrays.asList(game.options).contains(game.word));
        for (int i = 0; i < 4; i++) {
            // Together with the distinctness check, this means the options are exactly ciudad1 to
            // ciudad4 in some order.
            assertTrue(game.options[i], game.options[i].matches("ciudad[1-4]"));
            // Each button must show the string resource named by its option.
            assertEquals(game.getString(game.getResources().getIdentifier(game.options[i], "string",
                    game.requireContext().getPackageName())), game.optionButtons[i].getText().toString());
        }
    }

    @Test
    public void onlyTheFirstTapCounts() {
        Examen_corona activity = launch(mode("Examen_corona").putExtra("mundo", 1)).get();
        Minijuego2 game = choiceRound(activity);
        int round = progress(activity);
        game.optionButtons[(right(game) + 1) % 4].performClick();
        // This second tap, on the right option, is expected to be ignored.
        game.optionButtons[right(game)].performClick();
        idle(3);
        assertEquals(round + 1, progress(activity));
        ImageView lives = activity.findViewById(R.id.vida);
        // The lives image still shows vida2, so the wrong first tap was counted and the later
        // right tap did not replace it.
        assertEquals(R.drawable.vida2, shadowOf(lives.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void minigame1AsksTheFirstOfItsFourWords() throws Exception {
        Examen_corona activity = launch(practice("vocabulary", "animales")).get();
        Fragment current = game(activity);
        // The word is rebuilt from the topic and num_word arguments of the first round's fragment.
        String word = current.getArguments().getString("topic") + current.getArguments().getInt("num_word");
        showRound(activity, 1, word);
        Minijuego1 game = (Minijuego1) game(activity);
        assertEquals(word, game.word);
        ImageView picture = game.requireView().findViewById(R.id.iv_palabra);
        // The picture must be the drawable that has the same name as the word.
        assertEquals(game.getResources().getIdentifier(word, "drawable", activity.getPackageName()),
                shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertTrue(Arrays.asList(game.options).contains(word));
        game.optionButtons[right(game)].performClick();
        idle(2);
        // Answering round 1 right leaves the counter at 1.
        assertEquals(1, progress(activity));
    }
}
