package org.cocos2dx.lib;

public final class R {
    private R() {}

    public static final class string {

        private string() {}

        public static int done = 0x7f0d001c;
        public static int go = 0x7f0d001d;
        public static int next = 0x7f0d001e;
        public static int search = 0x7f0d001f;
        public static int send = 0x7f0d0021;
    }
}
