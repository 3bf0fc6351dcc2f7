package com.evvilio;

public class Helpers {

    public static void logout() {
    }
}
