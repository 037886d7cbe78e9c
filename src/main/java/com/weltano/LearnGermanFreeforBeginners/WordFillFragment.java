/*
 * Runs a spell-the-word exercise. It shows a picture and the hidden text of one word, ten letter
 * buttons to pick letters from and sixteen slot buttons where the picked letters land.
 * onCreateView reads the fragment arguments and calls loadWord. loadWord picks the word and skips
 * it if it cannot fit; otherwise it calls setupViews to size and bind the buttons, then
 * fillWordSlots to build a fresh LetterPlanner and WordBoard. Letter and slot clicks work through
 * the shared WordBoard and the pressedSlots array, and filling the board's last slot triggers the
 * right-or-wrong check. In the corona mode one given word is scored in SharedPreferences and the
 * Topics table and reported through ExamenListener; otherwise words are drawn in shuffled order
 * until goal of them are solved.
 */
package com.weltano.LearnGermanFreeforBeginners;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The host activity must implement ExamenListener, which onAttach checks. In the corona mode it
 * must also be an Examen_corona, since that type is cast to play the word's sound.
 */
public class WordFillFragment extends Fragment {

	/**
	 * The slots the word is spelled into; setupViews binds button k to slot index k-1.
	 */
	private Button choiceButton1, choiceButton2, choiceButton3, choiceButton4, choiceButton5,
			choiceButton6, choiceButton7, choiceButton8, choiceButton9, choiceButton10,
			choiceButton11, choiceButton12, choiceButton13, choiceButton14, choiceButton15,
			choiceButton16;
	/**
	 * Letter sources; button k has index k-1, which is also its entry in pressedSlots.
	 */
	private Button letterButton1, letterButton2, letterButton3, letterButton4, letterButton5,
			letterButton6, letterButton7, letterButton8, letterButton9, letterButton10;

	DisplayMetrics metrics;
	ExamenListener listener;
	private View rootView;
	private ImageView wordImage;
	private boolean corona;
	private TextView wordText;

	private int wordNumber;
	/**
	 * Words solved so far outside the corona mode; advance compares it with goal.
	 */
	private int completedCount;
	private int numWord;
	private int wordType = 0;
	private int lastWordType = 0;
	/**
	 * One flag per letter button: 1 once its letter is on the board, 0 while it is free. loadWord
	 * clears it for each word, and a slot click clears the entry of the letter it gives back.
	 */
	private int[] pressedSlots = new int[10];

	private int goal;
	private String currentWord;

	private String topic, worldColor;

	/**
	 * Word numbers 1..numWords in shuffled order, read through wordPosition outside the corona
	 * mode only.
	 */
	ArrayList<Integer> wordOrder = new ArrayList<>();
	/**
	 * wordPosition is one-based; it starts at 0 and is raised before each read, so the first read
	 * is wordOrder.get(0).
	 */
	private Integer numWords, wordPosition;

	private LinearLayout wordLayout;
	private int shadowPadding;

	// Preferencias
	private SharedPreferences preferences;
	/**
	 * Rebuilt for each word in fillWordSlots; the click listeners read this field at click time,
	 * so they act on the current word's board.
	 */
	private WordBoard wordBoard;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.minijuego7, container, false);

		shadowPadding = getResources().getDimensionPixelSize(R.dimen.padding_shadow);
		preferences = getActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		topic = getArguments().getString("topic");
		numWords = getArguments().getInt("num_palabras_topic");
		corona = getArguments().getBoolean("corona");
		worldColor = getArguments().getString("mundo_color");
		corona = true;
		System.out.println("type " + topic);
		System.out.println("num " + numWords);

		if (corona) {
			goal = 1;
			wordType = 1;
			completedCount = 0;
			// In the corona mode the word number comes straight from the arguments, and goal 1
			// means a single round.
			numWord = getArguments().getInt("num_word");
			System.out.println("num_word " + numWord);
		} else {
			goal = getArguments().getInt("goal");
			wordType = 1;
			// Seeding lastWordType with 1 makes the first random type in loadWord 2 or 3.
			lastWordType = 1;
			completedCount = 0;
			for (int i = 1; i < numWords + 1; i++) {
				wordOrder.add(i);
			}
			Collections.shuffle(wordOrder);
			wordPosition = 0;
		}

		wordImage = rootView.findViewById(R.id.iv_palabra);
		wordText = rootView.findViewById(R.id.tv_palabra);
		wordLayout = rootView.findViewById(R.id.ll_palabra);

		// The views are looked up first because loadWord draws into wordImage and, through
		// setupViews, wordText.
		loadWord();

		return rootView;
	}

	public void loadWord() {
		// Each new word starts with all ten letter buttons free.
		for (int i = 0; i < pressedSlots.length; i++) {
			pressedSlots[i] = 0;
		}

		if (corona) {
			wordNumber = numWord;
		} else {
			// With numWords 4, positions run 1, 2, 3, 4 and then wrap to 1, so the shuffled order
			// repeats instead of running out.
			wordPosition += 1;
			if (wordPosition > numWords) {
				wordPosition = 1;
			}
			wordNumber = wordOrder.get(wordPosition - 1);

			// Obtenemos tipo de palabra aleatoriamente
			Random random = new Random();
			// nextInt(3) + 1 gives 1 to 3; the loop redraws until the value differs from the
			// previous word's type, so two words in a row never share a type.
			wordType = random.nextInt(3) + 1;

			while (wordType == lastWordType) {
				wordType = random.nextInt(3) + 1;
			}
			lastWordType = wordType;
		}

		// The word is the string resource named topic plus number: topic "animals" and number 3
		// look up "animals3". The picture below uses the same name as a drawable.
		currentWord = getResources().getString(
				getResources().getIdentifier("@string/" + topic + wordNumber, "string",
						getActivity().getApplicationContext()
								.getPackageName()));

		boolean maxOneSpace = false;

		// lastIndexOf and indexOf match only when the word has no space (both -1) or exactly one
		// space, so maxOneSpace means "at most one space".
		if (currentWord.lastIndexOf(" ") == currentWord.indexOf(" ")) {
			maxOneSpace = true;
		}

		// Si la palabra es muy larga, ponemos la siguiente instantaneamente
		if (currentWord.length() > 10 || !maxOneSpace) {
			// A word longer than 10 characters, or one with two or more spaces, never reaches the
			// board. In the non-corona mode advance() loads the next word, so a run of such words
			// is skipped one after another. In the corona mode the round is passed with no score.
			Log.e("Palabra muy larga", "Palabra: " + currentWord);
			if (corona) {
				listener.onAnswer(false, 0);
			} else {
				advance();
			}
		} else {
			wordImage.setImageResource(getResources()
					.getIdentifier("@drawable/" + topic + wordNumber, "drawable",
							getActivity().getApplicationContext()
									.getPackageName()));

			if (wordType == 1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 200);
			}

			// setupViews must run before fillWordSlots, which hands the buttons found there to
			// LetterPlanner and WordBoard.
			setupViews();
			fillWordSlots();
		}

	}

	/**
	 * Crea los controles de la pantalla
	 */
	public void setupViews() {
		double scale = ScreenSize.getSize(getActivity());

		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int ancho = metrics.widthPixels;
		int alto = preferences
				.getInt("altura_ll_principal", metrics.heightPixels);

		// Ten buttons across fill 90 percent of the screen width; 1080 px gives 97 px each.
		int tamanoBoton = (int) (ancho * 0.9 / 10);
		int tamanoBoton2 = tamanoBoton;
		int hueco = 2;
		// Two rows of buttons get 80 percent of 30 percent of the stored main layout height, or of
		// the display height if none is stored. With alto 1920 that is 576 × 0.8 = 460.8, so two
		// 97 px rows fit and buttons stay square. With alto 600 it is 144, and 194 > 144 shrinks
		// the height to 72.
		double espacioRestante = ((int) (alto * 0.3)) * 0.8;
		LinearLayout.LayoutParams parametros;

		if (tamanoBoton * 2 > espacioRestante) {
			tamanoBoton2 = (int) (espacioRestante / 2);
			parametros = new LinearLayout.LayoutParams(tamanoBoton,
					tamanoBoton2);
			parametros.setMargins(hueco, 0, 0, 0);
		} else {
			parametros = new LinearLayout.LayoutParams(tamanoBoton,
					tamanoBoton2);
			parametros.setMargins(hueco, 0, 0, 0);
		}

		// Text sizes are pixel fractions of the screen-size factor: 0.018 for the word, 0.025 for
		// slots and 0.04 for letters.
		wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.018 * scale));
		// setText with a resource id shows the same word the board spells; the result code below
		// makes it visible.
		wordText.setText(getResources().getIdentifier("@string/"
				+ topic + wordNumber, "string", getActivity()
				.getApplicationContext().getPackageName()));

		// Every word, each slot is cleared, re-enabled and rebound, and all sixteen share one
		// LayoutParams object.
		choiceButton1 = rootView.findViewById(R.id.button_elegido_1);
		choiceButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton1.setText("");
		choiceButton1.setEnabled(true);
		bindChoiceClick(choiceButton1, 0);
		choiceButton1.setLayoutParams(parametros);

		choiceButton2 = rootView.findViewById(R.id.button_elegido_2);
		choiceButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton2.setText("");
		choiceButton2.setEnabled(true);
		bindChoiceClick(choiceButton2, 1);
		choiceButton2.setLayoutParams(parametros);

		choiceButton3 = rootView.findViewById(R.id.button_elegido_3);
		choiceButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton3.setText("");
		choiceButton3.setEnabled(true);
		bindChoiceClick(choiceButton3, 2);
		choiceButton3.setLayoutParams(parametros);

		choiceButton4 = rootView.findViewById(R.id.button_elegido_4);
		choiceButton4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton4.setText("");
		choiceButton4.setEnabled(true);
		bindChoiceClick(choiceButton4, 3);
		choiceButton4.setLayoutParams(parametros);

		choiceButton5 = rootView.findViewById(R.id.button_elegido_5);
		choiceButton5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton5.setText("");
		choiceButton5.setEnabled(true);
		bindChoiceClick(choiceButton5, 4);
		choiceButton5.setLayoutParams(parametros);

		choiceButton6 = rootView.findViewById(R.id.button_elegido_6);
		choiceButton6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton6.setText("");
		choiceButton6.setEnabled(true);
		bindChoiceClick(choiceButton6, 5);
		choiceButton6.setLayoutParams(parametros);

		choiceButton7 = rootView.findViewById(R.id.button_elegido_7);
		choiceButton7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton7.setText("");
		choiceButton7.setEnabled(true);
		bindChoiceClick(choiceButton7, 6);
		choiceButton7.setLayoutParams(parametros);

		choiceButton8 = rootView.findViewById(R.id.button_elegido_8);
		choiceButton8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton8.setText("");
		choiceButton8.setEnabled(true);
		bindChoiceClick(choiceButton8, 7);
		choiceButton8.setLayoutParams(parametros);

		choiceButton9 = rootView.findViewById(R.id.button_elegido_9);
		choiceButton9.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton9.setText("");
		choiceButton9.setEnabled(true);
		bindChoiceClick(choiceButton9, 8);
		choiceButton9.setLayoutParams(parametros);

		choiceButton10 = rootView.findViewById(R.id.button_elegido_10);
		choiceButton10.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton10.setText("");
		choiceButton10.setEnabled(true);
		bindChoiceClick(choiceButton10, 9);
		choiceButton10.setLayoutParams(parametros);

		choiceButton11 = rootView.findViewById(R.id.button_elegido_11);
		choiceButton11.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton11.setText("");
		choiceButton11.setEnabled(true);
		bindChoiceClick(choiceButton11, 10);
		choiceButton11.setLayoutParams(parametros);

		choiceButton12 = rootView.findViewById(R.id.button_elegido_12);
		choiceButton12.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton12.setText("");
		choiceButton12.setEnabled(true);
		bindChoiceClick(choiceButton12, 11);
		choiceButton12.setLayoutParams(parametros);

		choiceButton13 = rootView.findViewById(R.id.button_elegido_13);
		choiceButton13.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton13.setText("");
		choiceButton13.setEnabled(true);
		bindChoiceClick(choiceButton13, 12);
		choiceButton13.setLayoutParams(parametros);

		choiceButton14 = rootView.findViewById(R.id.button_elegido_14);
		choiceButton14.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton14.setText("");
		choiceButton14.setEnabled(true);
		bindChoiceClick(choiceButton14, 13);
		choiceButton14.setLayoutParams(parametros);

		choiceButton15 = rootView.findViewById(R.id.button_elegido_15);
		choiceButton15.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton15.setText("");
		choiceButton15.setEnabled(true);
		bindChoiceClick(choiceButton15, 14);
		choiceButton15.setLayoutParams(parametros);

		choiceButton16 = rootView.findViewById(R.id.button_elegido_16);
		choiceButton16.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.025 * scale));
		choiceButton16.setText("");
		choiceButton16.setEnabled(true);
		bindChoiceClick(choiceButton16, 15);
		choiceButton16.setLayoutParams(parametros);

		// Only text size and click binding are set here; the letters come from LetterPlanner in
		// fillWordSlots.
		letterButton1 = rootView.findViewById(R.id.button_letra_1);
		letterButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04 * scale));
		bindLetterClick(letterButton1, 0);

		letterButton2 = rootView.findViewById(R.id.button_letra_2);
		letterButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04 * scale));
		bindLetterClick(letterButton2, 1);

		letterButton3 = rootView.findViewById(R.id.button_letra_3);
		letterButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04 * scale));
		bindLetterClick(letterButton3, 2);

		letterButton4 = rootView.findViewById(R.id.button_letra_4);
		letterButton4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04 * scale));
		bindLetterClick(letterButton4, 3);

		letterButton5 = rootView.findViewById(R.id.button_letra_5);
		letterButton5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04 * scale));
		bindLetterClick(letterButton5, 4);

		letterButton6 = rootView.findViewById(R.id.button_letra_6);
		letterButton6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04 * scale));
		bindLetterClick(letterButton6, 5);

		letterButton7 = rootView.findViewById(R.id.button_letra_7);
		letterButton7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04 * scale));
		bindLetterClick(letterButton7, 6);

		letterButton8 = rootView.findViewById(R.id.button_letra_8);
		letterButton8.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04 * scale));
		bindLetterClick(letterButton8, 7);

		letterButton9 = rootView.findViewById(R.id.button_letra_9);
		letterButton9.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04 * scale));
		bindLetterClick(letterButton9, 8);

		letterButton10 = rootView.findViewById(R.id.button_letra_10);
		letterButton10.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.04 * scale));
		bindLetterClick(letterButton10, 9);

	}

	/**
	 * A slot click asks WordBoard to take its letter back. The returned value is the index of the
	 * letter button it came from, or -1 if nothing was released, and that button's flag is cleared
	 * so it can be used again.
	 */
	public void bindChoiceClick(Button b, final int slot) {
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("ObtenerFoto", "liberando " + slot);
				int liberado = wordBoard.releaseSlot(slot);
				Log.e("ObtenerFoto", "liberado = " + liberado);
				if (liberado != -1) {
					pressedSlots[liberado] = 0;
				}
			}
		});
	}

	/**
	 * A letter button acts only while its flag is 0, so one button's letter cannot be placed
	 * twice.
	 */
	public void bindLetterClick(final Button b, final int slot) {
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Si no esta pulsado
				if (pressedSlots[slot] == 0) {
					// addLetter returns the slot that received the letter, or -1; the flag is set
					// only on success.
					int filledSlot = wordBoard.addLetter(b, slot);
					if (filledSlot != -1) {
						pressedSlots[slot] = 1;
					}

					// The word is judged only when the board's last slot is filled, by comparing
					// the whole entry with currentWord.
					if (filledSlot == wordBoard.getLastIndex()) {

						if (isWordComplete()) {
							onWordSolved();
						} else {
							// After a wrong entry, slot buttons stop taking clicks, so letters can
							// no longer be taken back.
							disableLetterButtons();

							wordBoard.markWrong();

							if (corona) {
								((Examen_corona)getActivity()).playWordSound(topic + wordNumber);
								wordLayout
										.setBackgroundResource(R.drawable.shadow_grey_select);
								wordLayout.setPadding(shadowPadding, shadowPadding,
										shadowPadding, shadowPadding);
								wordText.setVisibility(View.VISIBLE);

								// The writing score defaults to 25, falls by one and is held
								// between 0 and 50: 25 gives 24, 0 stays 0, 60 becomes 50.
								int puntuacion = preferences.getInt(
										"puntuacion_writing", 25);
								if (puntuacion < 50) {
									if (puntuacion > 0) {
										puntuacion -= 1;
									} else {
										puntuacion = 0;
									}
								} else {
									puntuacion = 50;
								}
								SharedPreferences.Editor editor = preferences.edit();
								editor.putInt("puntuacion_writing", puntuacion);
								editor.commit();

								DatabaseHelper dbHelper = new DatabaseHelper(getActivity(),
										"db_LearnGermanKing", null, 1);
								SQLiteDatabase db = dbHelper.getWritableDatabase();
								Cursor cursor = db
										.rawQuery(
												"SELECT puntuacion FROM Topics WHERE nombre_resources=? ",
												new String[] { topic });
								// 13 is used if the topic has no row. The topic score falls by one
								// and is clamped to 0..30, so 0 stays 0. With no row the UPDATE
								// changes nothing.
								int puntuacionTopic = 13;
								if (cursor.moveToFirst()) {
									puntuacionTopic = cursor.getInt(0);
								}
								cursor.close();
								puntuacionTopic -= 1;
								if (puntuacionTopic < 0) {
									puntuacionTopic = 0;
								} else if (puntuacionTopic > 30) {
									puntuacionTopic = 30;
								}
								db.execSQL("UPDATE Topics SET puntuacion=?"
										+ " where nombre_resources=?",
										new Object[] { puntuacionTopic, topic });
								db.close();
								dbHelper.close();

								// The host hears of the wrong answer 500 ms later, after the word
								// text has been shown and the sound started.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {

										listener.onWrongAnswer(true);
									}
								}, 500);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Sets all sixteen slot buttons unclickable and leaves the letter buttons alone. The next
	 * setupViews makes the slots clickable again, because setOnClickListener sets a view
	 * clickable.
	 */
	public void disableLetterButtons() {
		choiceButton1.setClickable(false);
		choiceButton2.setClickable(false);
		choiceButton3.setClickable(false);
		choiceButton4.setClickable(false);
		choiceButton5.setClickable(false);
		choiceButton6.setClickable(false);
		choiceButton7.setClickable(false);
		choiceButton8.setClickable(false);
		choiceButton9.setClickable(false);
		choiceButton10.setClickable(false);
		choiceButton11.setClickable(false);
		choiceButton12.setClickable(false);
		choiceButton13.setClickable(false);
		choiceButton14.setClickable(false);
		choiceButton15.setClickable(false);
		choiceButton16.setClickable(false);
	}

	/**
	 * The board is marked and the slots frozen first, so nothing changes during the delay before
	 * the next step.
	 */
	public void onWordSolved() {
		wordBoard.markCorrect();

		disableLetterButtons();

		if (wordType == 2 && corona) {
			getArguments().getBoolean("trofeo");
		}

		if (corona) {
			((Examen_corona)getActivity()).playWordSound(topic + wordNumber);
			wordLayout
					.setBackgroundResource(R.drawable.shadow_grey_select);
			wordLayout.setPadding(shadowPadding, shadowPadding,
					shadowPadding, shadowPadding);
			wordText.setVisibility(View.VISIBLE);

			int puntuacion = preferences.getInt("puntuacion_writing", 25);
			// A correct word raises the score by one while it is between 0 and 49, so 49 becomes
			// 50. From 50 up it is held at 50.
			if (puntuacion < 50) {
				if (puntuacion >= 0) {
					puntuacion += 1;
				} else {
					puntuacion = 0;
				}
			} else {
				puntuacion = 50;
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("puntuacion_writing", puntuacion);
			editor.commit();

			DatabaseHelper dbHelper = new DatabaseHelper(getActivity(),
					"db_LearnGermanKing", null, 1);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.rawQuery(
					"SELECT puntuacion FROM Topics WHERE nombre_resources=? ",
					new String[] { topic });
			// Same lookup as the wrong path, but the topic score rises by one and is capped at 30,
			// so 30 stays 30.
			int puntuacionTopic = 13;
			if (cursor.moveToFirst()) {
				puntuacionTopic = cursor.getInt(0);
			}
			cursor.close();
			puntuacionTopic += 1;
			if (puntuacionTopic < 0) {
				puntuacionTopic = 0;
			} else if (puntuacionTopic > 30) {
				puntuacionTopic = 30;
			}
			db.execSQL("UPDATE Topics SET puntuacion=?"
					+ " where nombre_resources=?",
					new Object[] { puntuacionTopic, topic });
			db.close();
			dbHelper.close();

			// The 2000 ms delay lets the word, sound and highlight show before the host gets a
			// score of 1.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					listener.onAnswer(true, 1);
				}
			}, 2000);

		} else {
			// After 1500 ms the board is cleared and the next word loaded. advance runs before
			// completedCount grows, so its test counts only earlier words.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					wordBoard.reset();

					advance();

					completedCount += 1;

					listener.onAnswer(true, 1);
				}
			}, 1500);
		}
	}

	/**
	 * Rellena los slots de palabra con las letras correspondientes
	 */
	public void fillWordSlots() {
		// LetterPlanner gets the letters without spaces, while WordBoard gets the full word so the
		// space keeps its slot.
		String wordWithoutSpaces = "";
		if (currentWord.contains(" ")) {
			char[] cWithSpaces = currentWord.toCharArray();
			for (int i = 0; i < currentWord.length(); i++) {
				if (cWithSpaces[i] != ' ') {
					wordWithoutSpaces += cWithSpaces[i];
				}
			}
		} else {
			wordWithoutSpaces = currentWord;
		}

		// Planificamos las letras iniciales
		LetterPlanner letterPlanner = new LetterPlanner(corona, getActivity()
				.getApplicationContext(), worldColor);
		// A new board for each word drops the previous word's slot state.
		wordBoard = new WordBoard(corona, getActivity().getApplicationContext());
		// assignLetters puts letters on the ten letter buttons and returns the letter array;
		// entries after the tenth are placed below.
		char[] choiceChars = letterPlanner.assignLetters(wordWithoutSpaces, letterButton1,
				letterButton2, letterButton3, letterButton4, letterButton5,
				letterButton6, letterButton7, letterButton8, letterButton9,
				letterButton10);

		wordBoard.setupSlots(currentWord, choiceButton1,
				choiceButton2, choiceButton3, choiceButton4, choiceButton5,
				choiceButton6, choiceButton7, choiceButton8, choiceButton9,
				choiceButton10, choiceButton11, choiceButton12, choiceButton13,
				choiceButton14, choiceButton15, choiceButton16);

		// Ponemos el espacio
		int spaceIndex = currentWord.indexOf(" ");
		// Only the first space is placed. maxOneSpace ensures no word with a second space gets
		// this far.
		if (spaceIndex != -1) {
			// The space is pre-placed, so the player fills only the letter slots.
			wordBoard.placeLetter(' ', spaceIndex);
		}
		// One flag per position of currentWord, so a repeated letter goes to a different position
		// each time.
		int[] lettersUsed = new int[currentWord.length()]; // necesitamos saber
															// si una letra se
															// ha usado ya o no

		// Ponemos el resto de letras
		if (choiceChars.length > 10) {
			// Letters from the eleventh on are placed directly. For a repeated letter the search
			// resumes after each used position: in "Anna" the first 'n' goes to 1, and the second
			// finds 1 used, so indexOf('n', 2) gives 2.
			for (int i = 11; i <= wordWithoutSpaces.length(); i++) {
				Log.e(null, "palabra = " + currentWord + ". Buscando ["
						+ choiceChars[i - 1] + "]");
				int indexNext = currentWord.indexOf("" + choiceChars[i - 1]);
				if (lettersUsed[indexNext] == 0) {
					lettersUsed[indexNext] = 1;
					Log.e("obtenerFoto", "Poniendo letra: " + choiceChars[i - 1] + " en hueco " + indexNext);
					wordBoard.placeLetter(choiceChars[i - 1], indexNext);
				} else {
					while (lettersUsed[indexNext] == 1) {
						indexNext = currentWord.indexOf(""
								+ choiceChars[i - 1], indexNext + 1);
					}
					lettersUsed[indexNext] = 1;
					Log.e("obtenerFoto", "Poniendo letra: " + choiceChars[i - 1] + " en hueco " + indexNext);
					wordBoard.placeLetter(choiceChars[i - 1], indexNext);
				}
			}
		}
	}

	public boolean isWordComplete() {
		// True only when String.equals finds the board's entered text identical to currentWord.
		if (currentWord.equals(wordBoard.getEnteredWord())) {
			return true;
		} else {
			return false;
		}
	}

	public void advance() {

		// Ponemos la palabra nueva
		if (completedCount > goal - 2) {

			if (!corona) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 200);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 2500);
			}
		} else {
			// loadWord can call advance again through its skip path, so a run of overlong words
			// recurses once per skipped word.
			loadWord();
		}
	}

	/**
	 * onAttach runs before onCreateView, so listener is set before loadWord can report a skipped
	 * word.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (ExamenListener) activity;

		} catch (ClassCastException e) {
			// Rethrown with the activity's name, so a host without the interface fails at attach
			// time rather than at the first answer.
			throw new ClassCastException(activity.toString()
					+ " must implement ExamenListener");
		}
	}

}
