package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.database.DatabaseHelper;
import com.rsa.rsagroceryshop.models.RequestLogin;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit.RetrofitError;

/** The rules the screens rest on: search history, money and days, task dispatch, the stored user. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest extends ShopHarness {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchHistoryKeepsAKeywordOncePerCategoryAndClears() {
        DatabaseHelper db = new DatabaseHelper(context);
        db.insertSearchHistoryFromHome("milk");
        db.insertSearchHistory("milk", "12", "Dairy");
        assertTrue(db.doesHistoryKeywordExitsInTableFROmHome("milk"));
        assertTrue(db.doesHistoryKeywordExitsInTable("milk", "12"));
        assertFalse(db.doesHistoryKeywordExitsInTable("milk", "13"));
        assertFalse(db.doesHistoryKeywordExitsInTableFROmHome("bread"));
        assertEquals(2, db.getSearchHistoryCount());
        assertEquals("Dairy", db.getAllSearchHistory().get(0).getCategoryName());
        db.removeAll();
        assertEquals(0, db.getSearchHistoryCount());
    }

    @Test
    public void moneyHasTwoDecimalsAndDaysCountToExpiry() {
        assertEquals("5.50", Utility.convertDecimalFormat("$5.5"));
        assertEquals("0.00", Utility.convertDecimalFormat(""));
        assertEquals("$12.35", Utility.convertAmtToDecimalFormat("12.349"));
        SimpleDateFormat format = new SimpleDateFormat(Utility.EXPIRY_DATE_FORMAT, Locale.US);
        Calendar day = Calendar.getInstance();
        assertEquals("0", Utility.remainDays(format.format(day.getTime())));
        day.add(Calendar.DAY_OF_YEAR, 3);
        assertEquals("3", Utility.remainDays(format.format(day.getTime())));
        day.add(Calendar.DAY_OF_YEAR, -10);
        assertEquals("0", Utility.remainDays(format.format(day.getTime())));
    }

    static class Probe extends BaseRestAsyncTask<Void, String> {
        String value;
        RetrofitError error;
        final Result<String> result;

        Probe(Result<String> result) {
            this.result = result;
        }

        @Override
        protected Result<String> doInBackground(Void... params) {
            return result;
        }

        @Override
        public void onSuccess(String response) {
            value = response;
        }

        @Override
        public void onFailure(RetrofitError error) {
            this.error = error;
        }
    }

    @Test
    public void aTaskHandsTheReplyToOnSuccessAndTheErrorToOnFailure() {
        Probe ok = new Probe(new Result<>("done", null));
        ok.execute();
        RetrofitError failure = RetrofitError.unexpectedError("x", new RuntimeException());
        Probe failed = new Probe(new Result<>(null, failure));
        failed.execute();
        runTasks();
        assertEquals("done", ok.value);
        assertNull(ok.error);
        assertSame(failure, failed.error);
        assertNull(failed.value);
    }

    @Test
    public void aWrongPinIsARefusalAndTheSignedInUserIsKeptUntilLogout() {
        assertNotNull(PrefUtils.getUser(context));
        assertNull(PrefUtils.getUser(context).getMemberNumber());
        RequestLogin wrong = new RequestLogin();
        wrong.setUserName("jane@example.com");
        wrong.setPassword("0000");
        ResponseLogin refused = PetesFreshApiService.getInstance().createUserLogin(wrong).getValue();
        assertFalse(refused.getErrorMesasge().getErrorCode().equals("1"));
        ResponseLogin user = signIn("jane@example.com", "1234");
        assertEquals("41000123", PrefUtils.getUser(context).getMemberNumber());
        assertEquals(user.getUserToken(), PrefUtils.getPrefUserToken(context));
        PrefUtils.setUser(context, null);
        assertNull(PrefUtils.getUser(context).getMemberNumber());
    }
}
