/* Stand-in for the Cocos2d-x engine's native library libGame.so: empty, so that System.loadLibrary("Game") loads. */
