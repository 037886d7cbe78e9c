/*
 * Launches Examen_corona in Robolectric from an Intent built out of system properties, prints its
 * state, and can replay answers and save the screen as a PNG. ExamenCoronaTest reuses launch and
 * popup from it. answer taps the real views: for choice minigames it reads the options and word
 * fields of Minijuego2, and for spelling rounds it finds the letter buttons by their text. Each
 * tap is followed by looper time, so later rounds and popups appear before the next print.
 */
package com.weltano.LearnGermanFreeforBeginners;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire's default includes skip it): starts Examen_corona as Android would and
 * prints the screen. mvn -q test -Dtest=ExamenStart -Dtype_game=... [-Dmundo=N] [-Dtopic=T]
 * [-Dtopics=T1,T2] [-Dtype_minigames=M] [-Destado_corona=S] [-Danswers=rrw...] [-Dpng=FILE]
 * -Danswers plays one round a letter, tapping the right (r) or a wrong (w) answer as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamenStart {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Examen_corona.class);
        // A property that is not set becomes a null extra.
        for (String key : new String[]{"type_game", "topic", "type_minigames", "estado_corona"}) {
            intent.putExtra(key, System.getProperty(key));
        }
        if (System.getProperty("mundo") != null) {
            // parseInt throws on a value that is not a number.
            intent.putExtra("mundo", Integer.parseInt(System.getProperty("mundo")));
        }
        if (System.getProperty("topics") != null) {
            // Topics are given comma-separated, for example animales,saludos.
            intent.putStringArrayListExtra("arraylist_topics",
                    new ArrayList<>(Arrays.asList(System.getProperty("topics").split(","))));
        }
        Examen_corona activity = launch(intent).get();
        print(activity);
        for (char answer : System.getProperty("answers", "").toCharArray()) {
            // Once the activity is finishing or a popup shows, any remaining answer letters are
            // ignored.
            if (activity.isFinishing() || popup() != null) break;
            answer(activity, answer == 'r');
            print(activity);
        }
        String png = System.getProperty("png");
        if (png != null) {
            // The popup's root view is drawn when one is shown, otherwise the activity's window.
            View screen = popup() != null ? popup().getContentView().getRootView() : activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("ExamenStart: wrote " + png);
        }
    }

    /** Starts Examen_corona with this Intent, as Android would, and shows its first round. */
    static ActivityController<Examen_corona> launch(Intent intent) {
        // setup takes the activity through create, start and resume; idle runs work it has posted,
        // so the first round's fragment is in place.
        ActivityController<Examen_corona> controller = Robolectric.buildActivity(Examen_corona.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A dismissed popup reads as null, which is how callers tell that no popup is on screen.
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** Taps the right or a wrong answer of the round on screen, then waits out its delays. */
    static void answer(Examen_corona activity, boolean right) {
        Fragment game = activity.getSupportFragmentManager().findFragmentById(R.id.minijuegos_examen);
        if (game instanceof Minijuego2) {
            Minijuego2 choice = (Minijuego2) game;
            // A wrong choice is the next button in the cycle, (asked + 1) % 4, so asked 3 taps
            // button 0; it never equals asked.
            int asked = Arrays.asList(choice.options).indexOf(choice.word);
            choice.optionButtons[right ? asked : (asked + 1) % 4].performClick();
        } else {
            // Spelling rounds tap the word's letters with spaces removed; null asks spell for a
            // wrong fill.
            spell(game, right ? word(game).replace(" ", "") : null);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The word a spelling round asks for. */
    static String word(Fragment game) {
        // The word is the string resource named topic plus num_word, for example saludos2.
        return game.getString(game.getResources().getIdentifier(
                game.getArguments().getString("topic") + game.getArguments().getInt("num_word"),
                "string", game.requireContext().getPackageName()));
    }

    /**
     * Taps the letter buttons of these letters in order; null fills the board wrongly, with a
     * letter the word lacks first.
     */
    static void spell(Fragment game, String letters) {
        if (letters == null) {
            String word = word(game).replace(" ", "");
            // A wrong fill is one letter the word lacks, then the word without its last letter, so
            // "hallo" becomes x + "hall": the same length, but the first letter is wrong.
            letters = letterButton(game, null).getText() + word.substring(0, word.length() - 1);
        }
        for (char letter : letters.toCharArray()) {
            // Each letter needs a visible button with that text, so a repeated letter needs a
            // second button showing it.
            letterButton(game, String.valueOf(letter)).performClick();
        }
    }

    /** A shown letter button with this letter, or with one the word lacks when letter is null. */
    static Button letterButton(Fragment game, String letter) {
        String word = word(game);
        // Only button_letra_1 to button_letra_10 are searched, the ten letter buttons.
        for (int i = 1; i <= 10; i++) {
            Button button = game.requireView().findViewById(game.getResources().getIdentifier(
                    "button_letra_" + i, "id", game.requireContext().getPackageName()));
            String text = button.getText().toString();
            if (button.getVisibility() == View.VISIBLE
                    && (letter == null ? !word.contains(text) : text.equals(letter))) {
                return button;
            }
        }
        throw new AssertionError("no letter button " + letter);
    }

    static void print(Examen_corona activity) {
        ProgressBar progress = activity.findViewById(R.id.avance_pregunta_pb);
        System.out.println("ExamenStart: title \"" + ((TextView) activity.findViewById(R.id.tv_nametopic)).getText()
                + "\", progress " + progress.getProgress() + "/" + progress.getMax()
                + ", crown " + (activity.findViewById(R.id.corona).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", lives " + (activity.findViewById(R.id.vida).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        if (activity.isFinishing()) {
            System.out.println("ExamenStart: finished");
        } else if (popup() != null) {
            // Prints the progress of the popup's star bar out of 1000.
            System.out.println("ExamenStart: popup shown, bar "
                    + ((ProgressBar) popup().getContentView().findViewById(R.id.pBStars_popup)).getProgress() + "/1000");
        } else {
            Fragment game = activity.getSupportFragmentManager().findFragmentById(R.id.minijuegos_examen);
            StringBuilder texts = new StringBuilder();
            texts(game.requireView(), texts);
            System.out.println("ExamenStart: minigame " + game.getClass().getSimpleName() + ":" + texts);
        }
    }

    private static void texts(View view, StringBuilder texts) {
        // Hidden subtrees are skipped; Buttons are TextViews, so option and letter texts are
        // collected too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            texts.append(" [").append(((TextView) view).getText()).append("]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
