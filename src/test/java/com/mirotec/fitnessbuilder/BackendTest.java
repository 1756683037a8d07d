package com.mirotec.fitnessbuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class whose app talks to the backend stand-in: the stand-in runs while the class's tests run. */
public abstract class BackendTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Host.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        Host.stopBackend();
    }
}
