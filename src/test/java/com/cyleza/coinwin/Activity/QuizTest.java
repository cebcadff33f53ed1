/*
 * Opens Quiz and checks its initial layout: the question text is shown and the main progress view
 * is a CircularProgressIndicator. Four answer options each have a letter, a visible clickable
 * layout and a CircularProgressIndicator2.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.helper.CircularProgressIndicator;
import com.cyleza.coinwin.helper.CircularProgressIndicator2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    @Test
    public void opensWithQuestionOptionsAndIndicators() {
        Quiz quiz = Robolectric.buildActivity(Quiz.class).setup().get();
        // questionText is reached through the Quiz class, not the built instance.
        assertTrue(Quiz.questionText.isShown());
        assertTrue(quiz.findViewById(R.id.progressBarTwo) instanceof CircularProgressIndicator);
        int[] letters = {R.id.btnOpt1, R.id.btnOpt2, R.id.btnOpt3, R.id.btnOpt4};
        int[] options = {R.id.a_layout, R.id.b_layout, R.id.c_layout, R.id.d_layout};
        int[] indicators = {R.id.progress_A, R.id.progress_B, R.id.progress_C, R.id.progress_D};
        // Index i pairs the i-th letter, option and indicator ids; letters are 'A'+i, e.g. i = 2
        // gives "C".
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf((char) ('A' + i)), ((TextView) quiz.findViewById(letters[i])).getText().toString());
            View option = quiz.findViewById(options[i]);
            assertTrue(option.isShown() && option.isClickable());
            assertTrue(quiz.findViewById(indicators[i]) instanceof CircularProgressIndicator2);
        }
    }
}
