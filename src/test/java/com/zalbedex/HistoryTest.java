/*
 * Drives HistoryActivity under Robolectric, logged in as tok-retailer, against the server that
 * TestSupport provides, checking row binding, paging, search, the timed balance display,
 * complaints and the print, PDF and share actions. Helpers open the screen and wait for its
 * adapter, force a RecyclerView layout so a position is bound, and reduce a row to a signature
 * string so one assertion covers status, colour, amount, button visibility and optional fields.
 * Expected times count back from 22:50 today.
 */
package com.zalbedex;

import static com.zalbedex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbedex.activity.HistoryActivity;
import com.zalbedex.activity.ReportServicesActivity;
import com.zalbedex.model.HistoryBean;
import com.zalbedex.model.HomeTabBean;
import com.zalbedex.paper.ReceiptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import app.history.HistoryAdapter;
import app.history.HistoryAdapter.HistoryViewHolder;
import cn.pedant.SweetAlert.SweetAlertDialog;
import config.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private static HistoryActivity open(Intent intent) {
        login("tok-retailer");
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // The screen creating its adapter is taken as the first page being ready.
        waitFor(() -> a.adapter != null);
        return a;
    }

    private static HistoryViewHolder row(HistoryActivity a, int pos) {
        RecyclerView list = a.historyList;
        list.scrollToPosition(pos);
        // Without a measure and layout pass no rows are bound and findViewHolderForAdapterPosition
        // returns null; OR-ing the size with EXACTLY forms the same spec as makeMeasureSpec(480,
        // EXACTLY).
        list.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 480, 800);
        return (HistoryViewHolder) list.findViewHolderForAdapterPosition(pos);
    }

    private static String time(int minutesBefore) {
        // Row p is expected 15·p minutes before 22:50 today, so time(15) is 10:35 PM and time(150)
        // 08:20 PM, formatted in Locale.US.
        return LocalDate.now().atTime(22, 50).minusMinutes(minutesBefore)
                .format(DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.US));
    }

    private static String text(View shown, TextView v) {
        return shown.getVisibility() == View.VISIBLE ? v.getText().toString() : "-";
    }

    private static String sig(HistoryViewHolder h) {
        return String.format("%s|#%06X|%s|%c%c|%s|%s|%s", h.statusView.getText(), h.statusView.getCurrentTextColor() & 0xFFFFFF,
                text(h.amountView, h.amountView), "VIG".charAt(h.loadingView.getVisibility() / 4),
                "VIG".charAt(h.printButton.getVisibility() / 4), text(h.deductionLayout, h.deductionView),
                text(h.txnIdView, h.txnIdView), text(h.refundCard, h.refundView));
    }

    private static List<String> search(HistoryActivity a, String query) {
        ((EditText) a.findViewById(R.id.search)).setText(query);
        // Reads the adapter right after setText, so filtering is expected to take effect within
        // the text change, without idling the looper.
        return a.adapter.items.stream().map(HistoryBean::getTranid).collect(Collectors.toList());
    }

    private static SweetAlertDialog sweet() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Dialog reasonDialog(HistoryActivity a, int pos) {
        row(a, pos).refundView.performClick();
        assertEquals(a.getString(R.string.refund), sweet().getContentText());
        sweet().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void submit(Dialog d, String reason) {
        ((EditText) d.findViewById(R.id.input_reason)).setText(reason);
        d.findViewById(R.id.btn_submit).performClick();
    }

    // Tile 2 opens the screen; rows bind by status
    @Test
    public void reportsTileOpensHistoryAndRowsBindByStatus() {
        login("tok-retailer");
        ReportServicesActivity s = Robolectric.buildActivity(ReportServicesActivity.class).setup().get();
        // Finds the grid position of the tile whose id is 2 instead of assuming its index.
        int tile = 0;
        while (((HomeTabBean) s.adapter.getItem(tile)).getId() != 2) tile++;
        s.gridView.performItemClick(null, tile, 0);
        HistoryActivity a = open(shadowOf(s).getNextStartedActivity());
        assertEquals(50, a.adapter.getItemCount());
        // Order is status, colour, amount, loading and print visibility, deduction, operator id
        // and refund text; the last two rows show no print button, ACCEPTED in the success colour
        // and the unlisted HOLD in black.
        String[] want = {"SUCCESS|#2E7D32|199.0|GV|₹ 197.01|-|Complain", "PENDING|#EF6C00|299.0|VV|-|-|",
                "SUCCESS|#2E7D32|149.0|GV|₹ 147.51|OP. ID : OP6503|Complain", "REFUND|#1565C0|719.0|GV|-|OP. ID : OP6504|-",
                "FAILED|#C62828|239.0|GV|-|-|-", "SUCCESS|#2E7D32|399.0|GV|₹ 395.01|-|Complain",
                "ACCEPTED|#2E7D32|10.0|GG|₹ 9.90|-|", "HOLD|#000000|50.0|GG|-|-|-"};
        String[] ops = {"Airtel", "Jio", "Vi", "Tata Play"};
        int[] amts = {199, 299, 149, 719, 239, 399, 10, 50};
        for (int p = 0; p < want.length; p++) {
            HistoryViewHolder h = row(a, p);
            assertEquals(want[p], sig(h));
            // Row p's mobile is 98765 plus p+1 padded to five digits, with operators cycling every
            // four rows and the summary repeating amount and mobile.
            assertEquals(String.format(Locale.US, "98765%05d|%s|%s|Recharge of %d on 98765%05d", p + 1, ops[p % 4],
                    time(15 * p), amts[p], p + 1),
                    String.join("|", h.mnView.getText(), h.providerView.getText(), h.timeView.getText(), h.summaryView.getText()));
            // The tag is the URL ImageLoader was given; waiting for a drawable confirms that
            // download reached this view.
            assertEquals(AppConstants.BASE_URL + "/images/op/" + ops[p % 4] + ".png", h.providerIcon.getTag());
            waitFor(() -> h.providerIcon.getDrawable() != null);
        }
    }

    // The last of 50 rows appends the short next page (searchable too); ELSE stops
    @Test
    public void lastRowFetchesNextPageUntilEmptyPage() {
        HistoryActivity a = open(null);
        // Binding row 49, the last of the first page, starts the next fetch; 57 rows means the
        // second page held 7, fewer than 50.
        row(a, 49);
        waitFor(() -> a.adapter.getItemCount() == 57);
        assertEquals(List.of("TX1057"), search(a, "tx1057"));
        assertEquals(57, search(a, "").size());
        // Binding the new last row fetches again; the ELSE answer clears hasMoreHistory and
        // dismisses the progress dialog.
        row(a, 56);
        waitFor(() -> !AppConstants.hasMoreHistory && !a.adapter.progressDialog.isShowing());
        // Rebinding the last row once more must not show the dialog, since no more pages are
        // expected.
        a.adapter.notifyItemChanged(56);
        row(a, 56);
        assertFalse(a.adapter.progressDialog.isShowing());
    }

    // Offset of the next page is the rows loaded, not the search hits
    @Test
    public void nextPageOffsetIgnoresSearch() {
        HistoryActivity a = open(null);
        row(a, 49);
        waitFor(() -> a.adapter.getItemCount() == 57);
        // Of 57 rows 56 match "x", so the filtered list's last position is 55.
        assertEquals(56, search(a, "x").size());
        row(a, 55);
        waitFor(() -> !a.adapter.progressDialog.isShowing());
        // Still 57 after that fetch, because the request's offset was the 57 loaded rows rather
        // than the 56 hits.
        assertEquals(57, search(a, "").size());
    }

    // Search by balance, status, deduction, transaction id; empty shows all
    @Test
    public void searchBoxFiltersRows() {
        HistoryActivity a = open(null);
        // Matches come from balance, status, deduction and transaction id, ignoring case, as
        // "Refund" finds REFUND rows.
        assertEquals(List.of("TX1001"), search(a, "1520.5"));
        assertEquals(List.of("TX1004", "TX1012", "TX1020", "TX1028", "TX1036", "TX1044"), search(a, "Refund"));
        assertEquals("REFUND", row(a, 0).statusView.getText().toString());
        assertEquals(List.of("TX1004", "TX1013", "TX1022", "TX1031", "TX1040", "TX1049"), search(a, "711.81"));
        assertEquals(List.of("TX1049"), search(a, "tx1049"));
        assertEquals(50, search(a, "").size());
    }

    // A tap on the balance shows it for ten seconds; a search meanwhile shows no other row's
    @Test
    public void balanceTapShowsBalanceForTenSeconds() {
        HistoryActivity a = open(null);
        TextView balance = row(a, 0).balanceView;
        assertEquals("", balance.getText().toString());
        row(a, 0).balanceLayout.performClick();
        String seen = "";
        // Idling 0, 9 and 2 seconds samples at 0 s, 9 s and 11 s: shown twice, then cleared once
        // ten seconds have passed.
        for (int s : new int[] {0, 9, 2}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
            seen += balance.getText() + "|";
        }
        assertEquals("₹ 1520.50|₹ 1520.50||", seen);
        row(a, 0).balanceLayout.performClick();
        // A second tap followed by a search rebinds position 0 to TX1049; a second later neither
        // balance may be shown.
        search(a, "tx1049");
        row(a, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", balance.getText().toString());
        // With no rows left, the pending reset fires with nothing bound, and the test passes if
        // that does not throw.
        search(a, "no such row");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    // Complaint: confirm, reason, COMP, reload; refused rows; ERROR on a stale screen
    @Test
    public void complaintFlow() {
        // The stale screen is kept open, so its row 8 still offers a complaint after the fresh
        // screen files one.
        HistoryActivity stale = open(null);
        HistoryActivity a = open(null);
        // Row 1, PENDING, is refused with the sorry message and row 5 with req_not.
        row(a, 1).refundView.performClick();
        assertEquals(a.getString(R.string.sorry), sweet().getContentText());
        row(a, 5).refundView.performClick();
        assertEquals(a.getString(R.string.req_not), sweet().getContentText());
        HistoryAdapter first = a.adapter;
        Dialog reason = reasonDialog(a, 8);
        // A blank reason is rejected with a toast and the dialog stays open.
        submit(reason, " ");
        assertEquals(a.getString(R.string.err_msg_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isShowing());
        submit(reason, "Not credited");
        // A COMP reply makes the screen reload, seen as a new adapter; row 8 is TX1009, ids
        // running TX1000 + position + 1.
        waitFor(() -> a.adapter != first);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, sweet().getAlerType());
        assertEquals("Complaint registered for TX1009", sweet().getContentText());
        assertEquals("Complained", SERVER.refundState("TX1009"));
        assertEquals("Complained", row(a, 8).refundView.getText().toString());
        // The server refuses the repeat with ERROR, shown as a SweetAlertDialog of type 3 carrying
        // its message.
        submit(reasonDialog(stale, 8), "Again");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && sweet().getAlerType() == 3);
        assertEquals("Complaint not allowed for this transaction", sweet().getContentText());
    }

    // Print shows the Banking receipt, PDF opens its URL, Share the chooser
    @Test
    public void printPdfAndShare() {
        HistoryActivity a = open(null);
        HistoryViewHolder h = row(a, 10);
        h.printButton.performClick();
        Intent print = shadowOf(a).getNextStartedActivity();
        // Row 10, TX1011, is a money transfer and is printed as receipt type "2".
        assertEquals("2", print.getStringExtra(AppConstants.KEY_RECEIPT_TYPE));
        ReceiptActivity r = Robolectric.buildActivity(ReceiptActivity.class, print).setup().get();
        assertEquals("Ravi Kumar\nBanking receipt\nAccount : 9876500011\nOperator : DMR\nAmount : ₹ 1000\nStatus : SUCCESS\n"
                + "Transaction ID : TX1011\nOperator ID : \nDate : " + time(150) + "\nMoney transfer of 1000 to 9876500011",
                ((TextView) r.findViewById(R.id.body)).getText().toString());
        h.itemView.findViewById(R.id.pdf).performClick();
        Intent pdf = shadowOf(a).getNextStartedActivity();
        // The link joins PDF_URL_PREFIX, the transaction id and PDF_URL_SUFFIX, not the
        // "/receipt/dmr/" pair.
        assertEquals(Intent.ACTION_VIEW + " " + AppConstants.BASE_URL + "/receipt/TX1011.pdf", pdf.getAction() + " " + pdf.getDataString());
        h.itemView.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text sits in the send intent that the chooser wraps.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Name : Ravi Kumar\nUser ID : 9876543210\nDate Time : " + time(150)
                + "\nSummary : Money transfer of 1000 to 9876500011\nDeduction Amount : ₹ 990.00\nBalance : ₹ 4255.87"
                + "\nTransaction Status : SUCCESS\nTransaction ID : TX1011\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
