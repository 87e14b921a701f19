package com.arcsoft.privarex;

/**
 * Runnable that starts the background camera reload so it can be posted or scheduled.
 */
class MainPhonePage$14 implements Runnable {
    final MainPhonePage page;

    MainPhonePage$14(MainPhonePage mainPhonePage) {
        this.page = mainPhonePage;
    }

    @Override
    public void run() {
        new MainPhonePage$14$1(this).execute(new Void[0]);
    }
}
