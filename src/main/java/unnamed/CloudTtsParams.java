/*
 * Holds the single set of cloud synthesis options and turns them into a comma-separated key=value
 * session string. getInstance with a context creates the instance once and ignores its arguments
 * after that. The no-argument getInstance returns null before that first call. The TtsParams are
 * static, so setParams replaces them for the instance as well, and buildSessionParams reads
 * whatever was set last.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;
import com.iflytek.speech.msc.synthesize.TtsParams;

/**
 * 合成参数
 */
public class CloudTtsParams extends MscConfig {

    private static TtsParams params;
    private static CloudTtsParams instance;

    private String appId;

    public static CloudTtsParams getInstance(Context context, String appID) {
        if (null == instance)
            instance = new CloudTtsParams(context.getApplicationContext(), appID);
        return instance;
    }

    public static CloudTtsParams getInstance() {
        return instance;
    }

    private CloudTtsParams(Context context, String appID) {
        super(context);
        params = new TtsParams();
        params.setParams(null);

        appId = appID;
    }

    @Override
    public String buildSessionParams(String sourceType, int sampleRate, int timeout, int lafrTimeout) {
        StringBuilder sb = new StringBuilder();
        this.appendParam(sb, "vcn", params.getCloudTTSRole());
        this.appendParam(sb, "spd", String.valueOf(params.getSpeed()));
        // Integer division, so for example a volume of 55 becomes 5.
        this.appendParam(sb, "vol", String.valueOf(params.getVolume() / 10));
        // The audio format is fixed at 16 kHz, whatever sampleRate is passed in.
        this.appendParam(sb, "auf", "audio/L16;rate=16000");
        this.appendParam(sb, "rdn", params.getCloudTTSMethodOfReadNumber());
        this.appendParam(sb, "ttp", params.getCloudTTSttp());

        return sb.toString();
    }

    public static void setParams(TtsParams params) {
        CloudTtsParams.params = params;
    }

    /**
     * Ignores a null builder and an empty key or value. Removes every space from the value and
     * rejects values containing a comma, because a comma separates pairs. For example, with sb
     * holding "spd=50", the key "vcn" and the value "a b" give "spd=50,vcn=ab".
     */
    public void appendParam(StringBuilder sb, String key, String value) {
        if (null == sb) return;
        else if (TextUtils.isEmpty(key)) return;
        else if (TextUtils.isEmpty(value)) return;

        String k = key.trim();
        value = value.replace(" ", "");
        if (0 == k.length()) Logging.e("SPEECH", "appendParams empty KEY");
        else if (0 == value.length()) Logging.e("SPEECH", "appendParams empty Value key=" + k);
        else if (value.indexOf(',') >= 0) Logging.e("SPEECH", "erroe value:" + value + " key=" + k);
        else {
            if (sb.length() > 0) sb.append(',');

            sb.append(k);
            sb.append('=');
            sb.append(value);
        }
    }

}
