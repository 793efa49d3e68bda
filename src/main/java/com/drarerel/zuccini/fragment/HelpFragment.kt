/*
 * Shows a help screen of four question-and-answer pairs in which tapping a question's button
 * expands or collapses its answer. onCreateView inflates the layout. onActivityCreated then looks
 * up each button and answer by id and attaches click listeners that switch the answer's visibility
 * and the button's arrow drawable. Each pair keeps its own state and does not affect the others.
 */
package com.drarerel.zuccini.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.drarerel.zuccini.R

class HelpFragment : Fragment() {
    /**
     * Each button controls the answer with the same number. The lateinit fields are assigned only
     * in onActivityCreated, so reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mButton1: Button
    private lateinit var mAnswer1: TextView
    private lateinit var mButton2: Button
    private lateinit var mAnswer2: TextView
    private lateinit var mButton3: Button
    private lateinit var mAnswer3: TextView
    private lateinit var mButton4: Button
    private lateinit var mAnswer4: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        // view is non-null here because onActivityCreated runs after onCreateView has returned the
        // inflated layout. The casts throw ClassCastException if an id resolves to a different
        // widget type.
        mButton1 = view!!.findViewById<View>(R.id.button1down) as Button
        mAnswer1 = view!!.findViewById<View>(R.id.answer1) as TextView

        mButton2 = view!!.findViewById<View>(R.id.button2down) as Button
        mAnswer2 = view!!.findViewById<View>(R.id.answer2) as TextView

        mButton3 = view!!.findViewById<View>(R.id.button3down) as Button
        mAnswer3 = view!!.findViewById<View>(R.id.answer3) as TextView

        mButton4 = view!!.findViewById<View>(R.id.button4down) as Button
        mAnswer4 = view!!.findViewById<View>(R.id.answer4) as TextView

        // Each button toggles its answer and flips the arrow icon
        mButton1.setOnClickListener {
            // Only GONE counts as collapsed, so an answer in any other visibility state is set to
            // GONE on the first tap. The starting state comes from the layout.
            if (mAnswer1.visibility == View.GONE) {
                mAnswer1.visibility = View.VISIBLE
                // The up arrow marks an open answer and the down arrow marks a closed one, so the
                // icon always matches the visibility set just before it.
                mButton1.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp)
            } else {
                mAnswer1.visibility = View.GONE
                mButton1.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp)
            }
        }

        mButton2.setOnClickListener {
            if (mAnswer2.visibility == View.GONE) {
                mAnswer2.visibility = View.VISIBLE
                mButton2.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp)
            } else {
                mAnswer2.visibility = View.GONE
                mButton2.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp)
            }
        }

        mButton3.setOnClickListener {
            if (mAnswer3.visibility == View.GONE) {
                mAnswer3.visibility = View.VISIBLE
                mButton3.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp)
            } else {
                mAnswer3.visibility = View.GONE
                mButton3.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp)
            }
        }

        mButton4.setOnClickListener {
            if (mAnswer4.visibility == View.GONE) {
                mAnswer4.visibility = View.VISIBLE
                mButton4.setBackgroundResource(R.drawable.ic_arrow_drop_up_black_24dp)
            } else {
                mAnswer4.visibility = View.GONE
                mButton4.setBackgroundResource(R.drawable.ic_arrow_drop_down_black_24dp)
            }
        }
    }
}
