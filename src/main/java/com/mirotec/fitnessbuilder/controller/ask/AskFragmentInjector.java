/*
 * Static setters that write AskFragment's four package-private dependency fields, one setter per
 * field. Sharing the fragment's package is what lets them reach those non-public fields from
 * outside the class.
 */
package com.mirotec.fitnessbuilder.controller.ask;

import access.AccessChecker;
import app.network.WorkoutActionHandler;
import app.data.PreferenceStore;

import com.mirotec.fitnessbuilder.afasdk.SupportClient;

public abstract class AskFragmentInjector {
    public static void setTaskRunner(AskFragment fragment, PreferenceStore preferenceService) {
        fragment.taskRunner = preferenceService;
    }

    public static void setQuestionSender(AskFragment fragment, WorkoutActionHandler questionSender) {
        fragment.questionSender = questionSender;
    }

    public static void setAppConfig(AskFragment fragment, AccessChecker accessService) {
        fragment.appConfig = accessService;
    }

    public static void setSupportClient(AskFragment fragment, SupportClient supportClient) {
        fragment.supportClient = supportClient;
    }
}
