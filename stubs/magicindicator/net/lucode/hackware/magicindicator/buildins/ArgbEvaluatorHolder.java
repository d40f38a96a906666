// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry here serves:
// blends two ARGB colours channel by channel.
package net.lucode.hackware.magicindicator.buildins;

public class ArgbEvaluatorHolder {
    public static int eval(float fraction, int startValue, int endValue) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (startValue >>> shift) & 0xff;
            int b = (endValue >>> shift) & 0xff;
            result |= (a + Math.round((b - a) * fraction)) << shift;
        }
        return result;
    }
}
