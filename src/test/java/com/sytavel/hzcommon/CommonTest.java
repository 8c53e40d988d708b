/*
 * Checks hzcommon helpers under Robolectric: ID card validation codes, mapping the device locale
 * to an SDK language, the saved-account list kept newest first, moving older saved-account storage
 * into that list, and the remote log printer's queue and timer. names flattens the saved list into
 * type:user:password:thirdName strings, so a whole list is compared as one string.
 */
package com.sytavel.hzcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.sytavel.hzcommon.log.HZLog;
import com.sytavel.hzcommon.log.HZRemoteLogPrinter;
import com.sytavel.hzcommon.log.HZSDKLog;
import com.sytavel.hzcommon.model.UserAccount;
import com.sytavel.hzcommon.model.UserAccount.UserAccountType;
import com.sytavel.hzcommon.utils.IdCardUtil;
import com.sytavel.hzcommon.utils.SdkUtil;
import com.sytavel.hzcommon.utils.UserAccountUtil;
import com.sytavel.hzcommon.utils.UserDefaultsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (UserAccount a : UserAccountUtil.getUserAccountList(activity).getAccounts()) {
            names.add(a.getAccountType() + ":" + a.getUserName() + ":" + a.getPassWord() + ":" + a.getThirdName());
        }
        return names;
    }

    @Test
    public void idCardRules() {
        // The codes, as these cases show, are: 0 valid (a lower-case x check digit passes too), 1
        // wrong length, 2 a non-digit among the first seventeen, 3 unknown region, 4 impossible
        // date, and 5 wrong check digit.
        assertEquals(0, new IdCardUtil("11010519491231002X").isCorrect());
        assertEquals(0, new IdCardUtil("11010519491231002x").isCorrect());
        assertEquals(5, new IdCardUtil("110105194912310021").isCorrect());  // check digit
        assertEquals(4, new IdCardUtil("110105194902300025").isCorrect());  // 30 February
        assertEquals(3, new IdCardUtil("990105194912310025").isCorrect());  // no such region
        assertEquals(2, new IdCardUtil("1101051949123100AX").isCorrect());
        assertEquals(1, new IdCardUtil("11010519491231002").isCorrect());
        assertEquals("身份证号码校验位错误", new IdCardUtil("110105194912310021").getErrMsg());
    }

    @Test
    public void deviceLanguageBecomesAnSdkLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        // Each pair is a device language tag and the SDK language expected for it. A Traditional
        // script tag also maps to zh_TW, Portugal's Portuguese maps to pt_BR, and a language with
        // no mapping (French here) falls back to en_US.
        String[][] cases = {{"zh-CN", "zh_CN"}, {"zh-TW", "zh_TW"}, {"zh-Hant", "zh_TW"}, {"pt-PT", "pt_BR"}, {"ja-JP", "ja_JP"}, {"fr-FR", "en_US"}};
        for (String[] c : cases) {
            // Passing a copied configuration through createConfigurationContext changes the locale
            // of that one context only, so each case starts from the application's own
            // configuration.
            Configuration config = new Configuration(app.getResources().getConfiguration());
            config.setLocale(Locale.forLanguageTag(c[0]));
            assertEquals(c[0], c[1], SdkUtil.getSdkLang(app.createConfigurationContext(config)));
        }
        assertEquals(new Locale("pt", "BR"), SdkUtil.sdkLangToLocale("pt_BR"));
    }

    @Test
    public void savedAccountsNewestFirstAndPasswordUpdate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserAccount ann = new UserAccount(UserAccountType.SYTAVEL, "ann", "p1", "ann", "");
        UserAccountUtil.addUserAccountList(activity, ann);
        UserAccountUtil.addUserAccountList(activity, new UserAccount(UserAccountType.GOOGLE, "u7", "", "Bob G", "g-7"));
        // Adding ann again with a new password replaces the first entry and puts it in front, so
        // two entries remain, newest first.
        UserAccountUtil.addUserAccountList(activity, new UserAccount(UserAccountType.SYTAVEL, "ann", "p2", "ann", ""));
        assertEquals("[SYTAVEL:ann:p2:ann, GOOGLE:u7::Bob G]", names(activity).toString());
        assertFalse(ann.toString(), ann.toString().contains("p1"));
        UserAccount last = UserAccountUtil.getLastUserAccount(activity);
        UserAccountUtil.updatePWD(activity, last, new UserAccount(UserAccountType.SYTAVEL, "ann", "p3", "ann", ""));
        assertEquals("[SYTAVEL:ann:p3:ann, GOOGLE:u7::Bob G]", names(activity).toString());
    }

    @Test
    public void legacySavedAccountsMoveIntoTheAccountList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserDefaultsUtil.init(activity);
        UserDefaultsUtil prefs = UserDefaultsUtil.getInstance();
        // In this legacy list, entries move in by descending time (fb 30, google 20, sytavel 10),
        // fb becomes FACEBOOK and the apple entry is not kept. The single username and password
        // keys go ahead of them all.
        prefs.savaString(HZData.HZ_USER_DEFAULTS_KEY_ACCOUNTS, "[{time:30,accountType:'fb',userName:'f1',fbName:'Fay',fbToken:'fb-1'},"
                + "{time:10,accountType:'sytavel',userName:'old',userPassword:'pw'},{time:20,accountType:'apple',userName:'a'},"
                + "{time:20,accountType:'google',userName:'g1',googleName:'Gus',googleToken:'gg'}]");
        prefs.savaString(HZData.HZ_USER_DEFAULTS_KEY_USERNAME, "single");
        prefs.savaString(HZData.HZ_USER_DEFAULTS_KEY_PASSWORD, "spw");
        HZData.getInstance().init(activity, 1, 1001);
        assertEquals("[SYTAVEL:single:spw:single, FACEBOOK:f1::Fay, GOOGLE:g1::Gus, SYTAVEL:old:pw:old]", names(activity).toString());
        // The legacy keys are emptied rather than removed, so getString gives "" and not the null
        // default.
        assertEquals("", prefs.getString(HZData.HZ_USER_DEFAULTS_KEY_ACCOUNTS, null));
        assertEquals("", prefs.getString(HZData.HZ_USER_DEFAULTS_KEY_USERNAME, null));
        HZData.getInstance().init(activity, 1, 1001);   // nothing left to move: the list stays as it is
        assertEquals(4, UserAccountUtil.getUserAccountList(activity).size());
    }

    @Test
    public void printedLogsAreQueuedThenFlushedByTheTimer() throws Exception {
        HZSDKLog.init(Robolectric.buildActivity(Activity.class).get());
        HZRemoteLogPrinter printer = HZSDKLog.printer;
        // Stopping the shared printer and clearing its queue gives a known start. Printing then
        // restarts the timer, as the running check shows.
        printer.stop();
        printer.getAndClear();
        HZSDKLog.d("one");
        HZSDKLog.e("tag", "two");
        assertTrue(printer.running);
        assertEquals(2, printer.logs.size());
        assertTrue(printer.logs.get(1).toJSON().contains("\"msg\":\"two\""));
        // Waits up to 50 sleeps of 20 ms, about a second, for the timer to flush both entries.
        for (int i = 0; i < 50 && !printer.logs.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(printer.logs.isEmpty());

        // A printer made directly is never started; it still queues what it prints, and stop
        // leaves the entry queued.
        HZRemoteLogPrinter plain = new HZRemoteLogPrinter();
        plain.print(new HZLog("d", "tag", "three"));
        plain.stop();
        assertEquals(1, plain.logs.size());
    }
}
