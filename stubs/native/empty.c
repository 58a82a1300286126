/* Stand-in for the device's native libraries (agora, msaoaidsec): the build compiles this empty
 * file into each lib*.so that MyApplication loads, so that System.loadLibrary succeeds here. */
