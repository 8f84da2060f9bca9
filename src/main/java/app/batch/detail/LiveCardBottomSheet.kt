/*
 * Shows a bottom sheet for a live-class card, titled with the live classes string and described by
 * the card's eligibility text. When showRechargeButton is 1, the sheet offers recharge now and do
 * it later; pressing recharge opens SmsRechargeActivity with the "live" extra set to true. For any
 * other value, only an OK button is shown. Every button closes the sheet.
 */
package app.batch.detail

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import co.classplus.app.data.model.batch.list.BatchList
import co.classplus.app.ui.tutor.smsrecharge.SmsRechargeActivity
import co.iron.psvql.R

import com.google.android.material.bottomsheet.BottomSheetDialog

fun showLiveCardBottomSheet(
    liveCard: BatchList.LiveCard?,
    context: Context,
    layoutInflater: LayoutInflater
) {
    // A null card shows no sheet at all.
    if (liveCard == null) {
        return
    }

    val dialog = BottomSheetDialog(context)
    val sheetView: View =
        layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)

    val purchaseBtn: Button = sheetView.findViewById(R.id.btn_purchase)
    val goBackBtn: TextView = sheetView.findViewById(R.id.btn_go_back)
    val titleTV: TextView = sheetView.findViewById(R.id.title_tv)
    val descriptionTV: TextView = sheetView.findViewById(R.id.description_tv)
    titleTV.setText(R.string.live_classes)
    descriptionTV.text = liveCard.eligibilityText

    goBackBtn.setOnClickListener {
        dismissBottomSheet(dialog, it)
    }
    purchaseBtn.setOnClickListener {
        onPurchaseClicked(
            liveCard,
            context,
            dialog,
            it
        )
    }


    // Only the value 1 gives the two-button recharge layout; every other value falls to the single
    // OK button.
    if (liveCard.showRechargeButton == 1) {
        purchaseBtn.setText(R.string.recharge_now)
        goBackBtn.setText(R.string.do_it_later)
        goBackBtn.visibility = View.VISIBLE
        purchaseBtn.visibility = View.VISIBLE
    } else {
        purchaseBtn.setText(R.string.ok)
        goBackBtn.visibility = View.GONE
        purchaseBtn.visibility = View.VISIBLE
    }

    dialog.setContentView(sheetView)
    dialog.show()
}

private fun dismissBottomSheet(dialog: BottomSheetDialog, view: View) {
    dialog.dismiss()
}

private fun onPurchaseClicked(
    live: BatchList.LiveCard,
    context: Context,
    dialog: BottomSheetDialog,
    view: View
) {
    // Recharge mode starts the activity from the given context; in both modes the sheet is then
    // dismissed.
    if (live.showRechargeButton == 1) {
        val intent = Intent(
            context,
            SmsRechargeActivity::class.java
        )
        intent.putExtra("live", true)
        context.startActivity(intent)
    }
    dialog.dismiss()
}
