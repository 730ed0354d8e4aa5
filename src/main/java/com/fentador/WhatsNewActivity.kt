/*
 * Shows a what's-new screen with two bundled images and a button, and animates that button's
 * background once, from the normal control colour to the accent colour, when the user scrolls to
 * the bottom. Pressing the button or Back sets a preference flag, opens one of two dashboards
 * chosen by a white-label flag, and finishes this screen. initScrollAnimation must run after
 * setContentView, since it reads scrollView.
 */
package com.fentador

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.fentador.utils.AppUtils
import com.fentador.utils.PrefsStore
import kotlinx.android.synthetic.main.whats_new_screen.*

class WhatsNewActivity : BaseToolbarActivity() {
    // -1 until the button colour animation has been started
    var currentColor = -1

    private fun initScrollAnimation() {
        // Drops key_whats_new_8_3 if present; onBackPressed later sets key_whats_new_8_5 instead.
        if (PrefsStore.contains2("key_whats_new_8_3")) {
            PrefsStore.remove2("key_whats_new_8_3")
        }
        scrollView.viewTreeObserver.addOnScrollChangedListener(
            object : ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    val view =
                        scrollView.getChildAt(0)
                    // Content height left below the visible area, e.g. child bottom 2000, height
                    // 800, scrollY 1200 gives 0, so the end has been reached.
                    val diff: Int = view.bottom - (scrollView.height + scrollView.scrollY)
                    if (diff <= 0) {
                        // currentColor doubles as a started flag: it is set before animating, so
                        // later scroll events at the bottom skip this block and the animation runs
                        // only once.
                        if (currentColor == -1) {
                            currentColor = ContextCompat.getColor(this@WhatsNewActivity, R.color.control_normal)
                            val finalColor =
                                ContextCompat.getColor(this@WhatsNewActivity, R.color.colorAccent)
                            val colorAnimation = ValueAnimator.ofObject(
                                ArgbEvaluator(), currentColor,
                                finalColor
                            )
                            colorAnimation.duration = 250
                            // milliseconds
                            colorAnimation.addUpdateListener { animator ->
                                btn_whats_new.setBackgroundColor((animator.animatedValue as Int))
                                // Text turns white on each animation frame along with the
                                // background.
                                btn_whats_new.setTextColor(
                                    ContextCompat.getColor(
                                        this@WhatsNewActivity,
                                        R.color.white
                                    )
                                )
                            }
                            colorAnimation.start()
                        }
                    }
                }
            })
    }

    override fun onBackPressed() {
        PrefsStore.setBoolean("key_whats_new_8_5", true)
        var intent: Intent? = null
        // The white-label flag decides which dashboard follows this screen.
        if (PrefsStore.getBoolean2("key_is_whitelabel_app", false)) {
            intent = Intent(this, DashBoardWhiteLabelActivity::class.java)
        } else {
            intent = Intent(this, DashBoardActivity::class.java)
        }
        startActivity(intent)
        // Finishing removes this screen from the back stack once the dashboard starts.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.whats_new_screen)
        AppUtils.loadImageFromUrl(
            this, "", img,
            R.drawable.whats_new
        )
        AppUtils.loadImageFromUrl(
            this, "", img2,
            R.drawable.whats_new_two
        )
        btn_whats_new.setOnClickListener {
            // Disabling first stops a second tap from launching the dashboard again.
            btn_whats_new.isEnabled = false
            onBackPressed()
        }

        initScrollAnimation()
    }
}
