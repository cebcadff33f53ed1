/*
 * Sets up the quiz play screen. onCreate inflates the layout and looks up the timer ring, the four
 * answer cards with their progress rings, and the question and option text views. It also loads
 * the entry and fade animations, then resetAnswerViews puts the cards into their unanswered state
 * and starts those animations. Several views are kept in static fields, so they refer to the most
 * recently created screen. The setup order matters because the reset reads every field assigned
 * before it.
 */
package com.cyleza.coinwin.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.helper.CircularProgressIndicator;
import com.cyleza.coinwin.helper.CircularProgressIndicator2;

public class Quiz extends AppCompatActivity {
   CardView cardA;
   CardView cardB;
   CardView cardC;
   CardView cardD;
   /**
    * Configured in onCreate to run 500 ms per pass, repeat without end and reverse each time, so
    * once started it swings back and forth until cleared.
    */
   private Animation rightAnswerAnimation;
   private CircularProgressIndicator2 progressIndicatorA;
   private CircularProgressIndicator2 progressIndicatorC;
   private CircularProgressIndicator2 progressIndicatorD;
   private CircularProgressIndicator2 progressIndicatorB;
   /**
    * These static fields are overwritten by each onCreate, so they point at the views of the
    * latest Quiz screen even while an older one is still alive.
    */
   public static TextView questionText;
   public static TextView questionTextSecondary;
   public static TextView optionButton1;
   public static TextView optionButton2;
   public static TextView optionButton3;
   public static TextView optionButton4;
   public TextView optionA;
   public TextView optionB;
   public TextView optionC;
   public TextView optionD;
   public static CircularProgressIndicator progressBar;
   /**
    * Static and not set in this class, so it keeps its value across Quiz instances.
    */
   public static long timeLeft;
   public Animation rightAnimationA;
   public Animation rightAnimationB;
   public Animation rightAnimationC;
   public Animation rightAnimationD;
   public Animation fadeOutAnimation;
   public ImageView backButton;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Window features must be requested before setContentView, so this call has to stay ahead of
      // it.
      this.requestWindowFeature(1);
      this.setContentView(R.layout.frag_play);
      progressBar = (CircularProgressIndicator)this.findViewById(R.id.progressBarTwo);
      // Max and current progress take the same value, so the timer ring starts full.
      progressBar.setMaxProgress(com.cyleza.coinwin.Activity.AppConstants.Defaults.cornerRadius);
      progressBar.setCurrentProgress(com.cyleza.coinwin.Activity.AppConstants.Defaults.cornerRadius);
      this.progressIndicatorA = (CircularProgressIndicator2)this.findViewById(R.id.progress_A);
      this.progressIndicatorB = (CircularProgressIndicator2)this.findViewById(R.id.progress_B);
      this.progressIndicatorC = (CircularProgressIndicator2)this.findViewById(R.id.progress_C);
      this.progressIndicatorD = (CircularProgressIndicator2)this.findViewById(R.id.progress_D);
      questionText = (TextView)this.findViewById(R.id.txtQuestion);
      questionTextSecondary = (TextView)this.findViewById(R.id.txtQuestion1);
      // All four answer rings share one style: the dark color for the first two color arguments
      // and the gray for the third.
      this.progressIndicatorA.setIndicatorStyle(Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.darkColor), Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.darkColor), Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.backgroundGrayColor), -1, com.cyleza.coinwin.Activity.AppConstants.Defaults.iconMedium);
      this.progressIndicatorB.setIndicatorStyle(Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.darkColor), Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.darkColor), Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.backgroundGrayColor), -1, com.cyleza.coinwin.Activity.AppConstants.Defaults.iconMedium);
      this.progressIndicatorC.setIndicatorStyle(Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.darkColor), Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.darkColor), Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.backgroundGrayColor), -1, com.cyleza.coinwin.Activity.AppConstants.Defaults.iconMedium);
      this.progressIndicatorD.setIndicatorStyle(Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.darkColor), Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.darkColor), Color.parseColor(com.cyleza.coinwin.Activity.AppConstants.Defaults.backgroundGrayColor), -1, com.cyleza.coinwin.Activity.AppConstants.Defaults.iconMedium);
      this.rightAnimationA = AnimationUtils.loadAnimation(this, R.anim.anim_right_a);
      this.rightAnimationB = AnimationUtils.loadAnimation(this, R.anim.anim_right_b);
      this.rightAnimationC = AnimationUtils.loadAnimation(this, R.anim.anim_right_c);
      this.rightAnimationD = AnimationUtils.loadAnimation(this, R.anim.anim_right_d);
      this.fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
      this.cardA = (CardView)this.findViewById(R.id.a_layout);
      this.cardB = (CardView)this.findViewById(R.id.b_layout);
      this.cardC = (CardView)this.findViewById(R.id.c_layout);
      this.cardD = (CardView)this.findViewById(R.id.d_layout);
      // The duration, interpolator, repeat count and repeat mode set below override whatever the
      // animation resource defined for them.
      this.rightAnswerAnimation = AnimationUtils.loadAnimation(this, R.anim.right_ans_anim);
      this.rightAnswerAnimation.setDuration(500L);
      this.rightAnswerAnimation.setInterpolator(new LinearInterpolator());
      this.rightAnswerAnimation.setRepeatCount(Animation.INFINITE);
      this.rightAnswerAnimation.setRepeatMode(Animation.REVERSE);
      optionButton1 = (TextView)this.findViewById(R.id.btnOpt1);
      optionButton2 = (TextView)this.findViewById(R.id.btnOpt2);
      optionButton3 = (TextView)this.findViewById(R.id.btnOpt3);
      optionButton4 = (TextView)this.findViewById(R.id.btnOpt4);
      this.optionA = (TextView)this.findViewById(R.id.option_a);
      this.optionB = (TextView)this.findViewById(R.id.option_b);
      this.optionC = (TextView)this.findViewById(R.id.option_c);
      this.optionD = (TextView)this.findViewById(R.id.option_d);
      this.backButton = (ImageView)this.findViewById(R.id.back);
      // Runs last because it touches the cards, option buttons, secondary question text and all
      // five loaded animations; called earlier, those fields would still be null.
      this.resetAnswerViews();
   }

   /**
    * Returns the four answer cards to their unanswered look: default background, no running
    * animation and clickable again. It then replays the entry animations on the option buttons and
    * fades out the secondary question text.
    */
   private void resetAnswerViews() {
      this.cardA.setBackgroundResource(R.drawable.answer_bg);
      this.cardB.setBackgroundResource(R.drawable.answer_bg);
      this.cardC.setBackgroundResource(R.drawable.answer_bg);
      this.cardD.setBackgroundResource(R.drawable.answer_bg);
      // clearAnimation stops any animation still attached to a card from a previous answer, so a
      // reset card is static.
      this.cardA.clearAnimation();
      this.cardB.clearAnimation();
      this.cardC.clearAnimation();
      this.cardD.clearAnimation();
      this.cardA.setClickable(true);
      this.cardB.setClickable(true);
      this.cardC.setClickable(true);
      this.cardD.setClickable(true);
      // Each option button gets its own Animation object, so the four run at once without sharing
      // one animation's timing.
      optionButton1.startAnimation(this.rightAnimationA);
      optionButton2.startAnimation(this.rightAnimationB);
      optionButton3.startAnimation(this.rightAnimationC);
      optionButton4.startAnimation(this.rightAnimationD);
      questionTextSecondary.startAnimation(this.fadeOutAnimation);
   }
}
