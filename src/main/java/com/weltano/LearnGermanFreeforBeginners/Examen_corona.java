/*
 * Runs one quiz session as a series of minigame fragments, in one of four modes named by the
 * "type_game" intent extra: "Practicar", "Examen_topico", "Examen_corona" and
 * "Examen_corona_star". onCreate reads the intent and the SQLite tables and builds three things: a
 * shuffled list of minigame types with one entry per round, a per-word list of types, and a word
 * list that interleaves the shuffled words of each topic. onResume loads the sounds and shows the
 * fragment for the current round. Fragments report back through the ExamenListener callbacks,
 * which move answeredCount and wordIndex on and then show the next round, a result popup that
 * saves progress, or finish. The paused and popupShown flags decide whether fragments, popups and
 * ads may still be shown.
 */
package com.weltano.LearnGermanFreeforBeginners;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;

public class Examen_corona extends FragmentActivity implements ExamenListener {

    private int worldId;
    /**
     * Crown level from 0 to 5. In "Examen_corona" it is read from the Mundos row and passed to the
     * crown popup as its starting image. saveTopicStars recomputes it from the world's stars.
     */
    private int coronaPercent;
    /**
     * Raw "estado_corona" intent extra. It is only appended to drawable names in the world-finish
     * popup.
     */
    private String coronaState;
    private ImageView coronaImage;
    private ImageView lifeImage;
    private TextView topicNameText;
    /**
     * Parallel to topicWordCounts: index i of both lists describes the same topic.
     * createGameFragment finds a word's count by looking up its topic's position here.
     */
    private ArrayList<String> topicList;
    private ArrayList<Integer> topicWordCounts;
    /**
     * Word keys built as a topic name followed by a word number, for example a topic "abc" and
     * number 7 give "abc7". The same key names the word's string resource and its raw sound
     * resource.
     */
    private ArrayList<String> wordList;
    /**
     * One minigame type per round, so it has totalRounds entries. answeredCount is the index of
     * the round to show next.
     */
    private ArrayList<Integer> minigameSequence;
    /**
     * Length of wordMinigames. Every weight set in onCreate is 1, so it equals totalRounds in each
     * mode.
     */
    private int totalWords;
    private int totalRounds;
    /**
     * Position in wordList of the current word. It wraps through advanceWordIndex and moves on
     * once per round, three more times when a type 1 round takes its extra words.
     */
    private int wordIndex;
    /**
     * Number of rounds already answered, counted up by both callbacks before they decide anything.
     * It doubles as the index of the next round in minigameSequence.
     */
    private int answeredCount;
    /**
     * Sum of the extraScore values passed to onAnswer. Wrong answers add nothing. It is compared
     * against totalWords for stars and for the popup progress bars.
     */
    private int correctCount;
    /**
     * Remaining lives. "Examen_corona" starts at 3 and loses one per wrong answer.
     * "Examen_corona_star" starts at 1, and a wrong answer sets it to 0.
     */
    private int lives;
    /**
     * Set by every result popup so that onResume stops rebuilding rounds once the session has
     * ended.
     */
    private boolean popupShown = false;
    /**
     * True between onPause and onResume. While it is set, no fragment is committed, and no popup
     * or interstitial is shown.
     */
    public boolean paused;

    private String gameType;
    private String topicName;
    private String worldColor;
    /**
     * Minigame types offered in this mode. onCreate cycles through the first minigameCount of them
     * to fill minigameSequence.
     */
    private ArrayList<Integer> minigameTypes;
    private int minigameCount;
    /**
     * Per-type repeat counts, found through the type's position in minigameTypes, that expand
     * minigameSequence into wordMinigames.
     */
    private ArrayList<Integer> minigameWeights;
    /**
     * Type of the minigame assigned to each word slot. The word-picking loop uses it to keep long
     * or multi-space words away from types 6 and 7.
     */
    private ArrayList<Integer> wordMinigames;
    /**
     * One shuffled list of word numbers from 1 to the topic's word count per topic, in the same
     * order as topicList.
     */
    private ArrayList<ArrayList<Integer>> wordOrders;
    private SharedPreferences preferences;
    /**
     * Star count stored for the topic when the exam started. It stays 0 if the Topics row is
     * missing, and it is the "old" count in the exam popup.
     */
    private int topicStars;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private FrameLayout adContainer;
    SoundPool soundPool;
    /**
     * Sound pool ids, appended in wordList order by each loadSounds call.
     */
    ArrayList<Integer> soundIds = new ArrayList<>();
    int star1SoundId;
    int star2SoundId;
    int star3SoundId;
    int okSoundId;
    int wrongSoundId;
    private ProgressBar progressBar;
    /**
     * Delay in milliseconds before a word's sound plays. onCreate sets it to 200.
     */
    private int feedbackDelay;
    private ImageView closeButton;

    private void showFragment(Fragment fragment) {
        // Committing a fragment transaction after the activity has saved its state throws. The
        // round is skipped here instead, and onResume rebuilds it from answeredCount and
        // wordIndex.
        if (!paused) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace, not add, so only the current round's fragment sits in the container.
            transaction.replace(R.id.minijuegos_examen, fragment);
            transaction.commit();
        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp, as the adaptive banner size expects. For
        // example, 1080 px at density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize( this, adWidth);
    }


    /**
     * Result popup for "Examen_corona_star". On a win it stores completion: world 12 goes through
     * the Mundos table and other worlds through Last_World. It then animates a progress bar and a
     * crown image, and leads on to the interstitial or to finish when it is dismissed.
     */
    private void showWorldFinishPopup(String state, boolean isWin) {
        popupShown = true;
        View popUpView = getLayoutInflater().inflate(R.layout.popup_lastworldfinish, null);
        final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xEF000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        if(isWin) {
            // World 12 uses markWorldCompleted, which also sets its crown level to 5. Every other
            // world only sets the completada flag of its Last_World row, keyed by id_corona_star.
            if(worldId == 12) markWorldCompleted(worldId);
            else markLastWorldCompleted(worldId);
        }

        ImageView initialCrown = popUpView.findViewById(R.id.corona_popup_inicial);
        if(worldId == 12 ) {
            // World 12 has its own "corona_final" image set. Other worlds combine the world id
            // with the state string.
            initialCrown.setImageResource(getResources().getIdentifier("@drawable/corona_final"+state,
                    "drawable", getApplicationContext().getPackageName()));
        }
        else{
            initialCrown.setImageResource(getResources().getIdentifier("@drawable/corona"+ worldId + "_star"+state,
                    "drawable", getApplicationContext().getPackageName()));
        }
        final ImageView crown = popUpView.findViewById(R.id.corona_popup);

        ProgressBar progressBar = popUpView.findViewById(R.id.pBStars_popup);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbyellow));
        // A maximum of 1000 gives the score fraction three digits of resolution in an integer
        // progress value.
        progressBar.setMax(1000);
        int progressNumber;
        if(!isWin){
            // On a loss, the bar fills in proportion to the score. For example, 10 correct out of
            // 25 words gives (10/25)*1000 = 400.
            progressNumber = (int) (((float) correctCount/totalWords)*1000);
        }
        else{
            progressNumber = 1000;
        }
        // ObjectAnimator exists from API 11 (HONEYCOMB). Older devices get the final value with no
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Animates the bar from its current value to progressNumber over 1.5 s, starting 100
            // ms after the popup is built.
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressNumber);
            animation.setDuration(1500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setStartDelay(100);
            animation.start();
        } else {
            progressBar.setProgress(progressNumber);
        }

        final Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.opacity0_100);
        final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.opacity100_0);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The image is swapped when the fade-in starts, so the gold crown is the one that
                // fades in over the initial crown.
                if(worldId == 12 ) {
                    crown.setImageResource(getResources().getIdentifier("@drawable/corona_finaloro",
                            "drawable", getApplicationContext().getPackageName()));
                }
                else{
                    crown.setImageResource(getResources().getIdentifier("@drawable/corona"+worldId+"_staroro", "drawable",
                            getApplicationContext().getPackageName()));
                }
            }
        });
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                crown.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // On a win, the fade-in and the ok sound start 500 ms after the popup, once the progress
        // animation is under way. A loss plays the wrong sound at once.
        if(isWin){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    crown.startAnimation(fadeIn);
                    playOkSound();
                }
            }, 500);
        }
        else{
            playWrongSound();
        }

        ImageView play = popUpView.findViewById(R.id.popup_play);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Every way of closing the popup (the play button, an outside touch, back) ends here.
        // While paused, nothing follows.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(!paused){
                    showInterstitialOrFinish();
                }

            }
        });

        // While paused, the popup is never displayed and the activity finishes directly.
        if (!paused) {
            popupWindow.showAtLocation(popUpView, Gravity.CENTER, 0, 0);
        } else {
            popupWindow.dismiss();
            finish();
        }
    }

    /**
     * Result popup for "Examen_corona". state is the crown level the world had at the start, and
     * it picks the starting image. A win stores the world as completed at level 5 and fades in the
     * level-5 crown. A loss only plays the wrong sound.
     */
    private void showCrownFinishPopup(int state, boolean isWin) {
        popupShown = true;
        View popUpView = getLayoutInflater().inflate(R.layout.popup_crownfinish, null);
        final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xEF000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        if(isWin) markWorldCompleted(worldId);
        // 5 on a win, 0 on a loss. It picks the image set at fade-in start and decides whether the
        // crown fades out again afterwards.
        final int crownLevel = isWin?5:0;

        ImageView initialCrown = popUpView.findViewById(R.id.corona_popup_inicial);
        ImageView mundo = popUpView.findViewById(R.id.mundo_popup);
        // Drawable names follow "corona" + world id + "_" + level, for example world 3 at level 2
        // gives "corona3_2".
        initialCrown.setImageResource(getResources().getIdentifier("@drawable/corona"+ worldId + "_" + state,
                "drawable", getApplicationContext().getPackageName()));
        mundo.setImageResource(getResources().getIdentifier("@drawable/learn_mundo"+ worldId,
                "drawable", getApplicationContext().getPackageName()));
        final ImageView crown = popUpView.findViewById(R.id.corona_popup);


        ProgressBar progressBar = popUpView.findViewById(R.id.pBStars_popup);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbyellow));
        progressBar.setMax(1000);
        int progressNumber;
        // Same scale as the world-finish popup: a loss shows correctCount/totalWords out of 1000,
        // a win shows it full.
        if(!isWin){
            progressNumber = (int) (((float) correctCount/totalWords)*1000);
        }
        else{
            progressNumber = 1000;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressNumber);
            animation.setDuration(1500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setStartDelay(100);
            animation.start();
        } else {
            progressBar.setProgress(progressNumber);
        }

        final Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.opacity0_100);
        final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.opacity100_0);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // A crown below level 5 fades out again once shown. At level 5 it stays on screen.
                if(crownLevel!=5){
                    crown.startAnimation(fadeOut);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                crown.setImageResource(getResources().getIdentifier("@drawable/corona"+worldId+"_"+crownLevel, "drawable",
                        getApplicationContext().getPackageName()));
            }
        });
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                crown.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The fade-in only ever starts here, on a win, 500 ms after the popup is built.
        if(isWin){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    crown.startAnimation(fadeIn);
                    playOkSound();
                }
            }, 500);
        }
        else{
            playWrongSound();
        }

        ImageView play = popUpView.findViewById(R.id.popup_play);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(!paused){
                    showInterstitialOrFinish();
                }

            }
        });

        // As in the other popups: while paused the popup is skipped and the activity finishes.
        if (!paused) {
            popupWindow.showAtLocation(popUpView, Gravity.CENTER, 0, 0);
        } else {
            popupWindow.dismiss();
            finish();
        }
    }

    /**
     * Result popup for "Examen_topico". It saves the new star count only if it beats the stored
     * one, then shows the old stars and animates each gained star in turn. A check or cross mark
     * shows for a full score or for a topic still without stars.
     */
    private void showExamFinishPopup(int oldStarCount, int newStarCount) {
        popupShown = true;
        View popUpView = getLayoutInflater().inflate(R.layout.popup_examfinish, null);
        final PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xEF000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Stars never go down. A lower or equal result leaves the Topics row and the world's crown
        // level as they were.
        if(newStarCount>oldStarCount) saveTopicStars(newStarCount);

        ImageView topico = popUpView.findViewById(R.id.topic_popup);
        topico.setImageResource(getResources().getIdentifier("@drawable/"+topicName, "drawable" , getApplicationContext().getPackageName()));

        final ImageView star1 = popUpView.findViewById(R.id.star1_popup);
        final ImageView star2 = popUpView.findViewById(R.id.star2_popup);
        final ImageView star3 = popUpView.findViewById(R.id.star3_popup);
        // Any count of 3 or more falls to the last branch and shows three gold stars.
        if(oldStarCount == 0 ){
            star1.setImageResource(R.drawable.star_gris);
            star2.setImageResource(R.drawable.star_gris);
            star3.setImageResource(R.drawable.star_gris);
        }
        else if(oldStarCount==1){
            star1.setImageResource(R.drawable.star_gold);
            star2.setImageResource(R.drawable.star_gris);
            star3.setImageResource(R.drawable.star_gris);

        }
        else if(oldStarCount==2){
            star1.setImageResource(R.drawable.star_gold);
            star2.setImageResource(R.drawable.star_gold);
            star3.setImageResource(R.drawable.star_gris);
        }
        else{
            star1.setImageResource(R.drawable.star_gold);
            star2.setImageResource(R.drawable.star_gold);
            star3.setImageResource(R.drawable.star_gold);
        }

        ProgressBar progressBar = popUpView.findViewById(R.id.pBStars_popup);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbyellow));
        progressBar.setMax(1000);
        // For example, 7 correct out of 10 words gives 700 of 1000.
        int progressNumber = (int) (((float) correctCount/totalWords)*1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressNumber);
            animation.setDuration(1500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setStartDelay(100);
            animation.start();
        } else {
            progressBar.setProgress(progressNumber);
        }


        final Animation starAnimation1= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.inout_starspopup);
        starAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Each star turns gold and plays its sound 250 ms after its pop animation starts.
                // That is halfway into the animation only if the animation lasts 500 ms, which the
                // code here does not show.
                if(newStarCount == 1 || newStarCount == 2 || newStarCount == 3 ) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            star1.setImageResource(R.drawable.star_gold);
                            playStar1Sound();
                        }
                    }, 250);
                }
            }
        });

        final Animation starAnimation2= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.inout_starspopup);
        starAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                if(newStarCount == 2 || newStarCount == 3 ) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            star2.setImageResource(R.drawable.star_gold);
                            playStar2Sound();
                        }
                    }, 250);
                }
            }
        });

        final Animation starAnimation3= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.inout_starspopup);
        starAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                if(newStarCount == 3 ) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            star3.setImageResource(R.drawable.star_gold);
                            playStar3Sound();
                        }
                    }, 250);
                }
            }
        });
        // Stars pop in at 500, 1000 and 1500 ms, so their sounds play at about 750, 1250 and 1750
        // ms. Every star up to the new count animates, including stars that were already gold, so
        // going from 1 to 3 replays the first star too.
        if(newStarCount>oldStarCount){
            if(newStarCount == 1 || newStarCount==2 || newStarCount==3) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        star1.startAnimation(starAnimation1);
                    }
                }, 500);
            }

            if(newStarCount==2 || newStarCount==3) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        star2.startAnimation(starAnimation2);
                    }
                }, 1000);
            }

            if(newStarCount==3) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        star3.startAnimation(starAnimation3);
                    }
                }, 1500);
            }
        }


        final ImageView check_wrong = popUpView.findViewById(R.id.check_wrong);
        final Animation checkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation0_100);
        checkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Only two outcomes get a mark: a full three stars gives a check, and a result
                // that leaves the topic at zero stars gives a cross.
                if(newStarCount == 3 ) check_wrong.setImageResource(R.drawable.check);

                if(newStarCount==0 && oldStarCount==0 ) check_wrong.setImageResource(R.drawable.wrong);
            }
        });
        int checkDelay = 0;
        // The check waits 2000 ms so it follows the third star's sound at about 1750 ms. The cross
        // has no stars to wait for and shows after 500 ms.
        if(newStarCount==0 && oldStarCount==0) checkDelay = 500;
        if(newStarCount == 3 ) checkDelay = 2000;
        if((newStarCount==0 && oldStarCount==0)||newStarCount==3 ){
            // A lambda may only capture effectively final locals, so the delay is copied before
            // the Runnable uses it.
            int finalCheckDelay = checkDelay;
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    check_wrong.startAnimation(checkAnimation);
                }
            }, finalCheckDelay);
        }

        ImageView play = popUpView.findViewById(R.id.popup_play);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(!paused){
                    showInterstitialOrFinish();
                }

            }
        });
        if (!paused) {
            popupWindow.showAtLocation(popUpView, Gravity.CENTER, 0, 0);
        } else {
            popupWindow.dismiss();
            finish();
        }
    }

    /**
     * Builds a fresh SoundPool, since onPause releases the previous one. It plays at most 5
     * streams at once on the music stream, which onCreate also binds to the volume keys.
     */
    private void loadSounds() {
        soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC, 0);
        // Each word's sound is looked up as a raw resource named after its key, and its id is
        // appended to soundIds in wordList order.
        for(int i = 0; i<wordList.size(); i++){
            soundIds.add(soundPool.load(this, getResources().getIdentifier("@raw/"+wordList.get(i), "raw",
                    getApplicationContext().getPackageName()), 0));
        }

        star1SoundId = soundPool.load(this, R.raw.sound_star1, 0);
        star2SoundId = soundPool.load(this, R.raw.sound_star2, 0);
        star3SoundId = soundPool.load(this, R.raw.sound_star3, 0);
        okSoundId =  soundPool.load(this, R.raw.sound_coronaok, 0);
        wrongSoundId = soundPool.load(this, R.raw.sound_coronawrong, 0);
    }

    private void advanceWordIndex() {
        wordIndex++;
        // Wraps the index to the start of wordList. For example, with totalWords 10, index 9 moves
        // to 0.
        if(wordIndex == totalWords) wordIndex = 0;
    }

    /**
     * Builds the fragment for one round. word is a key such as "abc7": its digits give the word
     * number 7 and its letters give the topic "abc". The topic's word count is found through
     * topicList, and both go into the arguments with the mode flag and the world color.
     */
    private Fragment createGameFragment(Bundle bundle, int minigameType, String word, boolean corona) {
        Fragment gameFragment;
        // replaceAll drops every non-digit, so the number is read from the digits of the key. Then
        // letters only are kept for the topic name.
        int idWord = Integer.valueOf(word.replaceAll("[^0-9]", ""));
        String topicName = word.replaceAll("[^A-Za-z]", "");
        switch (minigameType) {
            case 1:
                gameFragment = new Minijuego1();
                bundle.putString("palabra1", word);
                // Type 1 takes the next three words of wordList as extra choices, and each one
                // moves wordIndex on. The rounds after it therefore start past those words.
                advanceWordIndex();
                bundle.putString("palabra2", wordList.get(wordIndex));
                advanceWordIndex();
                bundle.putString("palabra3", wordList.get(wordIndex));
                advanceWordIndex();
                bundle.putString("palabra4", wordList.get(wordIndex));
                break;
            case 2:
                gameFragment = new Minijuego2();
                bundle.putInt("num_word", idWord);
                break;
            case 3:
                gameFragment = new Minijuego3();
                bundle.putInt("num_word", idWord);
                break;
            case 4:
                gameFragment = new Minijuego4();
                bundle.putInt("num_word", idWord);
                break;
            case 5:
                gameFragment = new Minijuego5();
                bundle.putInt("num_word", idWord);
                break;
            case 6:
                gameFragment = new Minijuego6();
                bundle.putInt("num_word", idWord);
                break;
            case 7:
                gameFragment = new WordFillFragment();
                bundle.putInt("num_word", idWord);
                break;
            // Any type not listed falls back to the same fragment as type 4.
            default:
                gameFragment = new Minijuego4();
                bundle.putInt("num_word", idWord);
                break;
        }
        // The lookup only works if the letters-only topic name equals an entry of topicList
        // exactly.
        int topicWordCount = topicWordCounts.get(topicList.indexOf(topicName));
        bundle.putString("topic", topicName);
        bundle.putInt("num_palabras_topic", topicWordCount);
        bundle.putBoolean("corona", corona);
        bundle.putString("mundo_color", worldColor);
        gameFragment.setArguments(bundle);
        return gameFragment;
    }

    /**
     * Sets the world's crown level to 5 and its completed flag in two updates. The helper and the
     * database are opened and closed for this single use.
     */
    private void markWorldCompleted(int worldId) {
        DatabaseHelper dbOpenHelper = new DatabaseHelper(Examen_corona.this, "db_LearnGermanKing", null, 1);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("UPDATE Mundos SET corona_percent=5 where id_mundo="+(worldId));
        db.execSQL("UPDATE Mundos SET completada=1 where id_mundo="+(worldId));
        db.close();
        dbOpenHelper.close();
    }

    private void markLastWorldCompleted(int worldId) {
        DatabaseHelper dbOpenHelper = new DatabaseHelper(Examen_corona.this, "db_LearnGermanKing", null, 1);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("UPDATE Last_World SET completada=1 where id_corona_star="+(worldId));
        db.close();
        dbOpenHelper.close();
    }

    /**
     * Saves the topic's new star count. It then adds up the stars of every topic in this.worldId
     * to derive a crown level from 0 to 5, and raises the world's stored level only if that is an
     * increase.
     */
    private void saveTopicStars(int starCount){
        DatabaseHelper dbOpenHelper = new DatabaseHelper(Examen_corona.this, "db_LearnGermanKing", null, 1);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("UPDATE Topics SET num_estrellas="+starCount+" where nombre_resources=?", new Object[]{topicName});
        float starSum = 0;
        int countTopic = 0;
        String sqlQuery = "SELECT num_estrellas FROM Topics WHERE mundo=? ";
        Cursor cursor = db.rawQuery(sqlQuery, new String[]{Integer.toString(worldId)});
        // The Topics rows of the world give the star sum and the topic count, and totalStars below
        // is based on that count.
        if(cursor.moveToFirst()){
            do{
                starSum += cursor.getInt(0);
                countTopic++;
            }while(cursor.moveToNext());

        }
        cursor.close();
        // crown level: 0 without stars, 5 with every star of the world, else one level per quarter of the stars
        float totalStars = (countTopic*3);
        float starsPerLevel = (totalStars/4);

        if(starSum==0) coronaPercent = 0;
        else if(starSum==totalStars) coronaPercent = 5;
        else{
            // With 4 topics, totalStars is 12 and starsPerLevel is 3. A starSum of 1 gives 0+1 = 1,
            // 7 gives 2+1 = 3, 11 gives 3+1 = 4, and 12 gives 5, so the level stays within 0 to 5.
            // A world with no topics has a starSum of 0 and gets 0 before any division.
            coronaPercent = (int) (starSum/starsPerLevel);
            coronaPercent += 1;
        }

        // Both stay 0 if the world has no Mundos row, so any level above 0 would be written.
        int completado = 0;
        int storedCoronaPercent = 0;
        String sql2 = "SELECT completada,corona_percent FROM Mundos WHERE id_mundo=? ";
        Cursor cursor2 = db.rawQuery(sql2, new String[]{Integer.toString(this.worldId)});
        if(cursor2.moveToFirst()){
            completado = cursor2.getInt(0);
            storedCoronaPercent = cursor2.getInt(1);
        }
        cursor2.close();
        // The crown level only rises, and not at all once the world is completed. For example,
        // stored 2 and new 3 writes 3, while stored 4 and new 3 keeps 4. Reaching 5 also marks the
        // world completed.
        if(completado==0 && coronaPercent>storedCoronaPercent){
            db.execSQL("UPDATE Mundos SET corona_percent="+coronaPercent+" where id_mundo='"+(this.worldId)+"'");

            if(coronaPercent==5){
                db.execSQL("UPDATE Mundos SET completada=1 where id_mundo='"+(this.worldId)+"'");
            }
        }
        db.close();
        dbOpenHelper.close();
    }

    //popups arriba

    //ads abajo

    public void loadInterstitialAd() {
        // The "npa" extra set to "1" asks AdMob for non-personalized ads. It is added only when
        // the "relevant_ads" preference has been turned off.
        Bundle extras = new Bundle();
        if (!preferences.getBoolean("relevant_ads", true)) {
            extras.putString("npa", "1");
        }
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        // Loads asynchronously. Until the callback stores the ad, interstitialAd stays null and
        // showInterstitialOrFinish just finishes.
        InterstitialAd.load(
                this,
                "ca-app-pub-0000000000000000/0000000000",
                adRequestBuilder.build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;

                    }
                });
    }
    /**
     * Ends a session after a result popup. If an interstitial has loaded, the activity finishes
     * once the ad is dismissed or fails to show. Otherwise it finishes at once, unless paused.
     */
    public void showInterstitialOrFinish() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    finish();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    finish();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared once shown, because a loaded interstitial ad object can only be
                    // shown once.
                    interstitialAd = null;
                }
            });
        }else if(!paused){
            finish();
        }
    }

    //ads arriba

    //soundpool abajo

    public void playOkSound(){
        // Full left and right volume, priority 1, no loop (0) and normal rate (1.0). The other
        // play methods use the same arguments.
        soundPool.play(okSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    public void playWrongSound(){
        soundPool.play(wrongSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
    public void playWordSound(String word){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The sound id is found through the word's first position in wordList, then played
                // feedbackDelay ms later.
                soundPool.play(soundIds.get(wordList.indexOf(word)), 1.0f, 1.0f, 1, 0, 1.0f);
            }
        }, feedbackDelay);
    }
    public void playStar1Sound(){
        soundPool.play(star1SoundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    public void playStar2Sound(){
        soundPool.play(star2SoundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    public void playStar3Sound(){
        soundPool.play(star3SoundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    //soundpool arriba

    //interfaces abajo

    @Override
    public void onAnswer(boolean correctAnswer, int extraScore) {
        // Counted first, so the comparisons below treat answeredCount as the number of rounds
        // done. answeredCount+1>totalRounds holds once every round is answered.
        answeredCount++;
        correctCount += extraScore;
        if(gameType.equals("Examen_topico")){
            if(answeredCount+1>totalRounds){
                int starCount = 1;
                // With 10 words, score2 is 3 and score3 is 7. So 10 correct gives 3 stars, 7 to 9
                // give 2, 3 to 6 give 1, and 0 to 2 give 0.
                int score2=(int) (totalWords*.30);
                int score3=(int) (totalWords*.70);
                if(correctCount==totalWords) starCount = 3;
                else if(correctCount>=score3) starCount = 2;
                else if(correctCount<score2) starCount = 0;
                progressBar.setProgress(answeredCount);

                showExamFinishPopup(topicStars, starCount);

            }else{
                advanceWordIndex();
                progressBar.setProgress(answeredCount);
                // The next round takes its type from minigameSequence at the new answeredCount and
                // its word from wordList at the advanced wordIndex.
                showFragment(createGameFragment(new Bundle(), minigameSequence.get(answeredCount), wordList.get(wordIndex), true));
            }
        }
        else if(gameType.equals("Examen_corona")){
            if(answeredCount+1>totalRounds){
                progressBar.setProgress(answeredCount);
                // A finished crown exam always counts as a win, since a loss can only come from
                // running out of lives in onWrongAnswer.
                showCrownFinishPopup(coronaPercent, true);
            }else{
                advanceWordIndex();
                progressBar.setProgress(answeredCount);
                showFragment(createGameFragment(new Bundle(), minigameSequence.get(answeredCount), wordList.get(wordIndex), true));
            }
        }
        else if (gameType.equals("Examen_corona_star")){
            if(answeredCount+1>totalRounds){
                progressBar.setProgress(answeredCount);
                showWorldFinishPopup(coronaState, true);
            }else{
                advanceWordIndex();
                progressBar.setProgress(answeredCount);
                showFragment(createGameFragment(new Bundle(), minigameSequence.get(answeredCount), wordList.get(wordIndex), true));
            }
        }
        else if(gameType.equals("Practicar")){
            if(answeredCount+1>totalRounds){
                progressBar.setProgress(answeredCount);
                // Practice mode has no result popup and ends as soon as its last round is
                // answered.
                finish();
            }else{
                advanceWordIndex();
                progressBar.setProgress(answeredCount);
                showFragment(createGameFragment(new Bundle(), minigameSequence.get(answeredCount), wordList.get(wordIndex), true));
            }
        }
    }

    @Override
    public void onWrongAnswer(boolean correctAnswer) {
        // A wrong answer adds nothing to correctCount. Every branch waits 2500 ms before its next
        // step, so the answered fragment stays on screen that long.
        answeredCount++;
        if(gameType.equals("Examen_topico")){
            if(answeredCount+1>totalRounds){
                int starCount = 1;
                int score2=(int) (totalWords*.30);
                int score3=(int) (totalWords*.70);
                if(correctCount==totalWords) starCount = 3;
                else if(correctCount>=score3) starCount = 2;
                else if(correctCount<score2) starCount = 0;
                progressBar.setProgress(answeredCount);

                int finalStarCount = starCount;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showExamFinishPopup(topicStars, finalStarCount);
                    }
                }, 2500);

            }else{
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        advanceWordIndex();
                        progressBar.setProgress(answeredCount);
                        Bundle bundle = new Bundle();
                        Fragment fragment = createGameFragment(bundle, minigameSequence.get(answeredCount), wordList.get(wordIndex), true);
                        showFragment(fragment);
                    }
                }, 2500);

            }
        }
        else if(gameType.equals("Examen_corona")){
            // The life is taken and the image updated at once. The outcome is decided only after
            // the delay.
            lives--;
            lifeImage.setImageResource(getResources().getIdentifier("@drawable/vida"+(lives), "drawable" , getApplicationContext().getPackageName()));

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Running out of lives ends the exam as a loss, even on the last round.
                    if(lives==0){
                        showCrownFinishPopup(coronaPercent,false);
                    }else if(answeredCount+1>totalRounds){
                        progressBar.setProgress(answeredCount);
                        showCrownFinishPopup(coronaPercent,true);
                    }else{
                        advanceWordIndex();
                        progressBar.setProgress(answeredCount);
                        Bundle bundle = new Bundle();
                        Fragment fragment = createGameFragment(bundle, minigameSequence.get(answeredCount), wordList.get(wordIndex), true);
                        showFragment(fragment);
                    }
                }
            }, 2500);
        }
        else if (gameType.equals("Examen_corona_star")){
            // One wrong answer ends this mode: lives go straight to 0 and the loss popup follows
            // after the delay.
            lives=0;
            lifeImage.setImageResource(getResources().getIdentifier("@drawable/vida"+lives, "drawable" , getApplicationContext().getPackageName()));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(lives==0){
                        showWorldFinishPopup(coronaState, false);
                    }
                }
            }, 2500);
        }
        else if(gameType.equals("Practicar")){
            if(answeredCount+1>totalRounds){
                progressBar.setProgress(answeredCount);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 2500);

            }else{
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        advanceWordIndex();
                        progressBar.setProgress(answeredCount);
                        Bundle bundle = new Bundle();
                        Fragment fragment = createGameFragment(bundle, minigameSequence.get(answeredCount), wordList.get(wordIndex), true);
                        showFragment(fragment);
                    }
                }, 2500);

            }
        }
    }

    @Override
    public void onNextWord() {}

    @Override
    public void onSkip() {}

    //interfaces arriba
    //main abajo

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the mode, builds the round plan and the word list, closes the database and sets up
        // the banner. The first fragment is shown by onResume, not here.
        super.onCreate(savedInstanceState);
        int i,j;
        setContentView(R.layout.examen_corona);
        Intent examIntent = getIntent();
        gameType = examIntent.getStringExtra("type_game");
        preferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // Lets the volume keys control the music stream that the SoundPool plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //dimensiones relativas
        double scale = ScreenSize.getSize(this);
        loadInterstitialAd();
        // Loaded in every mode at start, so an interstitial may be ready by the time a result
        // popup closes.
        feedbackDelay = 200;


        coronaImage = findViewById(R.id.corona);
        lifeImage = findViewById(R.id.vida);
        progressBar = findViewById(R.id.avance_pregunta_pb);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbgrey));

        topicNameText = findViewById(R.id.tv_nametopic);
        // Text size in pixels is 2.8% of the value that ScreenSize.getSize returns.
        topicNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(scale*0.028));
        minigameTypes = new ArrayList<>();
        minigameWeights = new ArrayList<>();

        DatabaseHelper dbOpenHelper = new DatabaseHelper(Examen_corona.this, "db_LearnGermanKing", null, 1);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

        correctCount = 0;
        // Practice: 10 rounds over the topics listed in the intent. Each word count comes from the
        // TopicWordCounts.counts map, in topic order.
        if(gameType.equals("Practicar")){
            totalRounds = 10;

            topicList = examIntent.getStringArrayListExtra("arraylist_topics");
            topicWordCounts = new ArrayList<>();

            for(String topic:topicList){
                topicWordCounts.add(TopicWordCounts.counts.get(topic));
            }
            String minigameType =examIntent.getStringExtra("type_minigames");
            // Each practice kind offers two minigame types: "listening" gives 3 and 4, "writing"
            // gives 6 and 7, and any other value gives 2 and 5. The life image is reused as the
            // mode icon.
            if(minigameType.equals("listening")){
                minigameTypes.add(3);
                minigameWeights.add(1);
                minigameTypes.add(4);
                minigameWeights.add(1);
                minigameCount = 2;
                lifeImage.setImageResource(R.drawable.icon_listening);
            }else if(minigameType.equals("writing")){
                minigameTypes.add(6);
                minigameWeights.add(1);
                minigameTypes.add(7);
                minigameWeights.add(1);
                minigameCount = 2;
                lifeImage.setImageResource(R.drawable.icon_writing);
            }else  {
                minigameTypes.add(2);
                minigameWeights.add(1);
                minigameTypes.add(5);
                minigameWeights.add(1);
                minigameCount = 2;
                lifeImage.setImageResource(R.drawable.icon_vocabulary);
            }
            coronaImage.setVisibility(View.INVISIBLE);
            worldColor = "gris";
        }
        else if(gameType.equals("Examen_topico")){
            // Topic exam: 10 rounds over a single topic. The world's color and the topic's stored
            // stars come from the database.
            totalRounds = 10;
            topicName = examIntent.getStringExtra("topic");
            topicList = new ArrayList<>();
            topicList.add(topicName);
            topicWordCounts = new ArrayList<>();
            topicWordCounts.add(TopicWordCounts.counts.get(examIntent.getStringExtra("topic")));
            // The world defaults to 1 when the intent has no "mundo" extra.
            worldId = examIntent.getIntExtra("mundo",1);
            String sqlQuery = "SELECT color FROM Mundos WHERE id_mundo=? ";
            Cursor cursor = db.rawQuery(sqlQuery, new String[]{Integer.toString(worldId)});
            if(cursor.moveToFirst()){
                worldColor = cursor.getString(0);
            }
            cursor.close();
            sqlQuery = "SELECT num_estrellas FROM Topics WHERE nombre_resources=? ";
            cursor = db.rawQuery(sqlQuery, new String[]{topicName});
            if(cursor.moveToFirst()){
                topicStars = cursor.getInt(0);
            }
            cursor.close();
            minigameTypes.add(2);
            minigameTypes.add(3);
            minigameTypes.add(4);
            minigameTypes.add(5);
            minigameTypes.add(6);
            minigameTypes.add(7);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameCount = 6;

            // The title uses the string resource named after the topic with a "0" appended.
            topicNameText.setText(getResources().getIdentifier("@string/"+topicName+"0", "string",
                    getApplicationContext().getPackageName()));
            lifeImage.setVisibility(View.INVISIBLE);
        }else if(gameType.equals("Examen_corona")){
            // Crown exam: 15 rounds with 3 lives, over every topic of the world, along with the
            // world's color and current crown level.
            lives = 3;
            totalRounds = 15;

            worldId = examIntent.getIntExtra("mundo",1);
            String sqlQuery = "SELECT nombre_resources FROM Topics WHERE mundo=? ";
            Cursor cursor = db.rawQuery(sqlQuery, new String[]{Integer.toString(worldId)});
            topicList = new ArrayList<>();
            topicWordCounts = new ArrayList<>();
            if(cursor.moveToFirst()){
                do{
                    topicList.add(cursor.getString(0));
                    topicWordCounts.add(TopicWordCounts.counts.get(cursor.getString(0)));
                }while(cursor.moveToNext());
            }
            cursor.close();

            sqlQuery = "SELECT color,corona_percent FROM Mundos WHERE id_mundo=? ";
            cursor = db.rawQuery(sqlQuery, new String[]{Integer.toString(worldId)});
            if(cursor.moveToFirst()){
                worldColor = cursor.getString(0);
                coronaPercent = cursor.getInt(1);

            }
            cursor.close();
            minigameTypes.add(2);
            minigameTypes.add(3);
            minigameTypes.add(4);
            minigameTypes.add(5);
            minigameTypes.add(6);
            minigameTypes.add(7);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameCount = 6;
            coronaImage.setImageResource(getResources().getIdentifier("@drawable/corona"+worldId+"_noshadow", "drawable",
                    getApplicationContext().getPackageName()));
            lifeImage.setVisibility(View.VISIBLE);
            lifeImage.setImageResource(getResources().getIdentifier("@drawable/vida"+lives, "drawable" , getApplicationContext().getPackageName()));
        }
        else if(gameType.equals("Examen_corona_star")){
            // Star exam with a single life. World 12 draws from every topic in 62 rounds, and any
            // other world from its own topics in 25 rounds.
            lives = 1;

            worldId = examIntent.getIntExtra("mundo",1);
            coronaState = examIntent.getStringExtra("estado_corona");
            if(worldId == 12) totalRounds = 62;
            else totalRounds = 25;


            Cursor cursor;
            if(worldId == 12){
                String sqlQuery = "SELECT nombre_resources FROM Topics ";
                cursor = db.rawQuery(sqlQuery, null);
            }else{
                String sqlQuery = "SELECT nombre_resources FROM Topics WHERE mundo=? ";
                cursor = db.rawQuery(sqlQuery, new String[]{Integer.toString(worldId)});
            }

            topicList = new ArrayList<>();
            topicWordCounts = new ArrayList<>();
            if(cursor.moveToFirst()){
                do{
                    topicList.add(cursor.getString(0));
                    topicWordCounts.add(TopicWordCounts.counts.get(cursor.getString(0)));
                }while(cursor.moveToNext());
            }
            cursor.close();

            String sqlQuery = "SELECT color FROM Mundos WHERE id_mundo=? ";
            // The color always comes from the world 12 row, whatever worldId is.
            cursor = db.rawQuery(sqlQuery, new String[]{Integer.toString(12)});
            if(cursor.moveToFirst()){
                worldColor = cursor.getString(0);
            }
            cursor.close();
            minigameTypes.add(2);
            minigameTypes.add(3);
            minigameTypes.add(4);
            minigameTypes.add(5);
            minigameTypes.add(6);
            minigameTypes.add(7);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameWeights.add(1);
            minigameCount = 6;
            if(worldId==12){
                coronaImage.setImageResource(getResources().getIdentifier("@drawable/corona_finaloro", "drawable",
                        getApplicationContext().getPackageName()));
            }
            else{
                coronaImage.setImageResource(getResources().getIdentifier("@drawable/corona"+worldId+"_staroro", "drawable",
                        getApplicationContext().getPackageName()));
            }
            lifeImage.setVisibility(View.VISIBLE);
            lifeImage.setImageResource(getResources().getIdentifier("@drawable/vida3", "drawable" , getApplicationContext().getPackageName()));
        }

        // The progress bar counts rounds, so each callback sets it to answeredCount.
        progressBar.setMax(totalRounds);
        progressBar.setProgress(0);
        answeredCount = 0;
        wordIndex = 0;

        int minigame, typeIndex=0, sequenceSize=0;
        boolean minigame1Added = false;

        // cycle through the minigame types; type 1 is added at most once
        minigameSequence = new ArrayList<>();
        while (sequenceSize<totalRounds)
        {
            minigame = minigameTypes.get(typeIndex);
            System.out.println("Listado minijuegos " + minigameTypes.get(typeIndex));
            typeIndex++;
            // typeIndex wraps at minigameCount, so the types repeat in order until totalRounds
            // entries are taken.
            if(typeIndex==minigameCount) typeIndex=0;
            if(minigame==1 ){
                if(minigame1Added == false){
                    minigameSequence.add(minigame);
                    sequenceSize++;
                    minigame1Added = true;
                }
            }else{
                minigameSequence.add(minigame);
                sequenceSize++;
            }
        }
        // For example, a crown exam takes 2,3,4,5,6,7,2,3,4,5,6,7,2,3,4 for its 15 rounds, so
        // types 2 to 4 appear three times and 5 to 7 twice, before the shuffle randomizes their
        // order.
        Collections.shuffle(minigameSequence);
        for(i=0;i<minigameSequence.size();i++){
            System.out.println("listado minijuegos desordenados" + minigameSequence.get(i));
        }

        wordMinigames = new ArrayList<>();
        for(i=0;i<minigameSequence.size();i++){
            // Each round's type is repeated by its weight, found through the type's position in
            // minigameTypes. With all weights at 1, wordMinigames is a copy of minigameSequence.
            for (j=0;j<minigameWeights.get(minigameTypes.indexOf(minigameSequence.get(i)));j++){
                wordMinigames.add(minigameSequence.get(i));
            }
        }
        for(i=0;i<wordMinigames.size();i++){
            System.out.println("Listado de minijuegos asociado a cada palabra POSICION "+ i + ": "+ wordMinigames.get(i));
        }
        totalWords = wordMinigames.size();

        wordOrders = new ArrayList<>();
        ArrayList<Integer> wordOrder;
        for(i=0;i<topicList.size();i++){
            wordOrder = new ArrayList<>();
            // Word numbers run from 1 to the count, for example [1,2,3,4] for four words, which
            // the shuffle turns into an order such as [3,1,4,2].
            for (j=1;j<topicWordCounts.get(i)+1;j++){
                wordOrder.add(j);
                System.out.println("Para el topico " + topicList.get(i) + " la palabra es " + j );
            }
            Collections.shuffle(wordOrder);
            wordOrders.add(wordOrder);
        }

        int posWord= 0;
        int posTopic= 0;
        wordList = new ArrayList<>();
        int wordCounter = 0;

        // Picks words round-robin across topics. It takes the posWord-th shuffled number of each
        // topic in turn, skipping topics with fewer words. For topics A with 3 words and B with 5,
        // the order is A0, B0, A1, B1, A2, B2, B3, B4, and then posWord starts again at 0.
        while (wordCounter<totalWords){
            if(posWord<topicWordCounts.get(posTopic)) {
                System.out.println("pos_topic_ bucle " + posTopic);
                System.out.println("pos_palabra_bucle " + posWord);
                int wordNum = wordOrders.get(posTopic).get(posWord);
                String wordString = topicList.get(posTopic).concat(Integer.toString(wordNum));
                System.out.println("Palabra " + wordString);
                // The displayed text of the word comes from the string resource named by its key.
                // Its length and spaces decide whether it suits a spelling round.
                String wordSpanish = getResources().getString(getResources().getIdentifier("@string/" + wordString, "string", getApplicationContext().getPackageName()));

                // indexOf and lastIndexOf agree only when there is no space (both -1) or exactly
                // one.
                boolean maxOneSpace = wordSpanish.lastIndexOf(" ") == wordSpanish.indexOf(" ");
                boolean spellingGame = false;
                // The check uses the type of slot wordCounter, which is the round that will get
                // this word while wordIndex keeps in step with the rounds.
                if(wordMinigames.get(wordCounter) == 6 ) {
                    spellingGame = true;
                    System.out.println("Palabra pertenece al minijuego6 " + wordSpanish);
                }
                if(wordMinigames.get(wordCounter) == 7 ) {
                    spellingGame = true;
                    System.out.println("Palabra pertenece al minijuego7 " + wordSpanish);
                }
                // minigames 6 and 7 only take words of up to 10 characters with at most one space
                if((wordSpanish.length()>10 || !maxOneSpace) && spellingGame) {
                    // A rejected word fills no slot. The same slot is then offered to the next
                    // topic's candidate, because the position below still moves on.
                    System.out.println("Palabra más larga de 10 y pertenece a minijuego 6 o 7 " + wordSpanish);
                }else{
                    wordList.add(wordString);
                    wordCounter++;
                    System.out.println("Bucle " + wordCounter);
                }
            }
            // The topic moves on after every attempt. After a full pass over the topics the word
            // position moves on, so words start to repeat once all of them are used.
            posTopic++;
            if(posTopic==topicList.size()){
                posWord++;
                if(posWord==Collections.max(topicWordCounts)) posWord = 0;
                posTopic = 0;
            }
        }

        closeButton = findViewById( R.id.close );
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Every query of the setup has run by here. Later reads and writes open their own helper.
        db.close();
        dbOpenHelper.close();

        //ads
        if(!preferences.getBoolean("isPremium", false)){
            Bundle extras = new Bundle();
            if(!preferences.getBoolean("relevant_ads", true)){
                extras.putString("npa", "1");
            }
            adContainer = findViewById(R.id.ad_view_container);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(bannerAd);
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdRequest adRequest = adRequestBuilder.build();
            AdSize adSize = getAdSize();
            bannerAd.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(this)));
            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(adRequest);
        }



    }

    @Override
    public void onPause() {
        super.onPause();
        // The pool is released on every pause, so onResume must load the sounds again before any
        // play call.
        soundPool.release();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Once a result popup has been shown, resuming neither reloads the sounds nor rebuilds a
        // round.
        if(!popupShown) {
            loadSounds();
            Bundle bundle = new Bundle();
            // On first start this shows round 0, because onCreate builds the lists but shows no
            // fragment. After a pause it builds a fresh fragment for the round at answeredCount
            // and wordIndex, unless the last round is answered and its popup or finish is pending.
            if(answeredCount < totalRounds) {
                Fragment fragment = createGameFragment(bundle, minigameSequence.get(answeredCount), wordList.get(wordIndex), true);
                showFragment(fragment);
            }
        }
    }

    //main arriba

}
