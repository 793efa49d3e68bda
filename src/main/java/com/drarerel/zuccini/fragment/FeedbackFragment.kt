/*
 * Shows a feedback form with a message box, a rating bar and a send button. Pressing send joins
 * the message and the rating into one text and opens a chooser of email apps with the recipient
 * and subject filled in.
 */
package com.drarerel.zuccini.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar

import androidx.fragment.app.Fragment

import com.drarerel.zuccini.R

class FeedbackFragment : Fragment() {
    /**
     * Both views are looked up in onActivityCreated and read only when send is clicked, which is
     * after they are assigned.
     */
    private lateinit var mEditTextMessage: EditText
    private lateinit var mRatingBar: RatingBar

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_feedback_2, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val v = requireView()
        mEditTextMessage = v.findViewById(R.id.edit_text_message)
        mRatingBar = v.findViewById(R.id.ratingBar)
        val buttonSend = v.findViewById<Button>(R.id.button_send)
        // The listener reads the current text and rating at click time, so the user can edit both
        // before sending.
        buttonSend.setOnClickListener {
            sendMail()
        }

    }

    private fun sendMail() {
        val recipients = "feedback@mailbox.example"
        val subject = "Zuccini feedback"
        // For example, a message of "Great app" with 4.5 stars gives "Great app", a blank line,
        // then "4.5".
        val message = mEditTextMessage.text.toString() + "\n\n" + mRatingBar.rating.toString()
        val intent = Intent(Intent.ACTION_SEND)
        // EXTRA_EMAIL expects a String array, so the single recipient is wrapped in arrayOf.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipients))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        // The message/rfc822 type steers the chooser toward email apps rather than every app that
        // accepts shared text.
        intent.type = "message/rfc822"
        startActivity(Intent.createChooser(intent, "Choose an email client"))
    }

}
