package com.sydavel.yaoling;

public final class R {
	private R() {
	}

	public static final class anim {
		private anim() {
		}
		public static int entergame = 0x7f010018;
		public static int exitgame = 0x7f010019;
	}

	public static final class drawable {
		private drawable() {
		}

		public static int clspbg1 = 0x7f070057;
		public static int clspbg2 = 0x7f070058;

	}

	public static final class mipmap {
		private mipmap() {
		}

		public static int ic_launcher = 0x7f0c0000;

	}

	public static final class string {
		private string() {
		}

		public static int app_name = 0x7f0d001b;

	}

	public static final class style {
		private style() {
		}

		public static int CLBGStyle = 0x7f0e00a1;

	}

}
