/*
 * Reads processor, memory and process facts on Android from Build fields, the ActivityManager
 * service and the text files /proc/cpuinfo, /proc/meminfo and the cpufreq entries under
 * /sys/devices/system/cpu. Each file reader opens its own stream and reads only the first line or
 * a short scan. It swallows read and parse errors and closes its readers in finally, so failures
 * come back as a default such as an empty string, null, 0 or 1 rather than as an exception. The
 * serial number is the only cached value, kept in a static field guarded by its synchronized
 * getter. The other methods re-read on every call and need no call order.
 */
package com.iflytek.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.common.util.log.Logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.List;

import unnamed.CpuCoreFilter;

/**
 * CPUUtils class
 * 
 * <table>
 * <tr>
 * <th>Build.CPU_ABI e.g.</th>
 * </tr>
 * <tr>
 * <td>armeabi-v7a</td>
 * </tr>
 * 
 * <tr>
 * <th>Build.CPU_ABI2 e.g.</th></tr><br>
 * <tr>
 * <td>armeabi</td>
 * </tr>
 * 
 * <tr>
 * <th>Build.HARDWARE e.g.</th>
 * </tr>
 * <tr>
 * <td>qcom</td>
 * </tr>
 * 
 * 
 */
public final class CpuUtils
{

    private static final String TAG = "CPUUtils";

    /**
     * The directory /sys/devices/system/cpu/ is built with File.separator and ends with a
     * separator; getCoresNum lists its children through CpuCoreFilter to count cores.
     */
    private static String CPU_INFO_PATH = File.separator + "sys" + File.separator + "devices"
                                          + File.separator + "system" + File.separator + "cpu" + File.separator;

    /**
     * cpu_armeabi armeabi
     */
    public static final String CPU_ARM_V6 = "(v6";

    /**
     * Like the v6 and v8 fragments, this is the opening of the parenthesized architecture tag that
     * ends the processor line of /proc/cpuinfo, so a line ending in (v7l) contains it. CPU_ARM_V7A
     * instead has the form of a Build.CPU_ABI value.
     */
    public static final String CPU_ARM_V7 = "(v7";

    public static final String CPU_ARM_V7A = "armeabi-v7a";

    public static final String CPU_ARM_V8 = "(v8";
    /**
     * 最大cpu频率 1.5G hz
     */
    public static final int MAX_CPU_FREQ = 1500 * 1000;
    /**
     * 默认cpu频率 1G hz
     */
    public static final int DEF_CPU_FREQ = 1000 * 1000;
    /**
     * 最小cpu频率 680m hz
     */
    public static final int MIN_CPU_FREQ = 680 * 1000;
    /**
     * default cpu Num
     */
    public static final int DEF_CPU_NUM = 1;

    /**
     * Cache for getCpuSerial. An empty value means nothing has been found yet, so on a device
     * whose cpuinfo has no Serial line the file is scanned again on every call.
     */
    private static String mCpuSerial = "";

    /**
     * 得到cpu型号 如：armeabi,arm-v7,arm-v7a
     * <p>
     * e.g.
     * <li>armeabi-v7a</li>
     * <li>armeabi</li>
     * <li>custom processors</li>
     * <li>null</li>
     * </p>
     * 
     * @return java.lang.String
     */
    public static String getCpuAbi()
    {
        return Build.CPU_ABI;
    }

    /**
     * 得到android平台硬件名 如高通：qcom
     * <p>
     * e.g.
     * <li>qcom</li>
     * </p>
     * 
     * @return java.lang.String
     */
    public static String getCpuPlatForm()
    {
        return Build.HARDWARE;
    }

    /***
     * 读取 /proc/cpuinfo 中 Serial 字段作为cpu序列号，结果会被缓存
     * 
     * @return java.lang.String
     */
    public static synchronized String getCpuSerial()
    {
        // Scans only when nothing is cached; because the method is synchronized, two callers
        // cannot fill the field at the same time.
        if (TextUtils.isEmpty(mCpuSerial))
        {
            String cpuAddress = "/proc/cpuinfo";
            BufferedReader input = null;
            FileReader fr = null;

            try
            {
                fr = new FileReader(cpuAddress);
                input = new BufferedReader(fr, 8192);
                LineNumberReader number = new LineNumberReader(input);

                String str = "";
                // Reads at most 99 lines (i runs from 1 to 99), stopping earlier at end of file or
                // at the first line that contains Serial anywhere in it.
                for (int i = 1; i < 100; i++)
                {
                    str = number.readLine();
                    if (str == null)
                    {
                        break;
                    }
                    // Keeps everything after the first colon, trimmed, so a line "Serial : abc"
                    // yields "abc". A Serial line without a colon gives indexOf -1, so the start
                    // index is 0 and the whole line, trimmed, is stored.
                    if (str.indexOf("Serial") > -1)
                    {
                        // 取出cpu的唯一字符串
                        mCpuSerial = str.substring(str.indexOf(":") + 1, str.length()).trim();
                        break;
                    }
                }
            }
            catch (Exception e)
            {

            }
            finally
            {
                if (input != null)
                {
                    try
                    {
                        input.close();
                        input = null;
                    }
                    catch (IOException e1)
                    {

                    }
                }
                if (fr != null)
                {
                    try
                    {
                        fr.close();
                        fr = null;
                    }
                    catch (IOException e)
                    {

                    }
                }
            }
        }
        // Returns the cached or freshly found serial, or the empty string when no Serial line was
        // found or the file could not be read.
        return mCpuSerial;
    }

    /**
     * 将cpuinfo中与"Processor "相关的信息存放在cpuInfo[0]中,将与"CPU part "相关信息存放在cpuInfo[1]中<br/>
     * 例如
     * <li>ARMv7 Processor rev 3 (v7l)</li>
     * <li>0xd08</li>
     * 
     * @return {@link String[]} cpuInfo[0] cpu相关信息,cpuInfo[1] cpu part相关
     */
    public static synchronized String[] getCpuInfo()
    {

        String cpuAddress = "/proc/cpuinfo";
        BufferedReader br = null;
        FileReader fr = null;

        // Both slots start as empty strings, so a missing line or a read error leaves "" in that
        // slot rather than null.
        String[] cpuInfo = { "", "" };

        try
        {
            fr = new FileReader(cpuAddress);
            br = new BufferedReader(fr, 8192);

            String curLine;
            String[] curLineString;

            // cpuinfo:
            // Processor : ARMv7 Processor rev 3 (v7l)
            // BogoMIPS : 200.09
            // CPU implementer : 0x41
            // CPU architecture: 7
            // CPU variant : 0x0
            // CPU part : 0xd08
            // CPU revision : 3
            // Hardware : qcom

            curLine = br.readLine();
            // Splits the first line on runs of whitespace and joins the tokens from index 2
            // onward, skipping the key and the colon: "Processor : ARMv7 Processor rev 3 (v7l)"
            // gives "ARMv7 Processor rev 3 (v7l) " with a trailing space. This relies on a
            // one-word key followed by a separate colon token; "model name : X" would give ": X ".
            if (!TextUtils.isEmpty(curLine))
            {
                curLineString = curLine.split("\\s+");
                for (int i = 2; i < curLineString.length; i++)
                {
                    cpuInfo[0] += curLineString[i] + " ";
                }
            }

            // Scans the rest of the file for the first line starting with "CPU part" and stops
            // there, so on a multi-core listing only the first entry is used. Splitting "CPU part
            // : 0xd08" gives CPU, part, :, 0xd08, so index 3 is the value. A shorter line throws
            // ArrayIndexOutOfBoundsException, which the catch absorbs, leaving slot 1 empty.
            while ((curLine = br.readLine()) != null)
            {
                if (curLine.startsWith("CPU part"))
                {
                    curLineString = curLine.split("\\s+");
                    cpuInfo[1] += curLineString[3];
                    break;
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                    br = null;
                }
                catch (IOException e1)
                {

                }
            }
            if (fr != null)
            {
                try
                {
                    fr.close();
                    fr = null;
                }
                catch (IOException e)
                {

                }
            }
        }

        if (Logging.isDebugLogging())
        {
            Logging.i(TAG, "cpuinfo:" + cpuInfo[0] + " " + cpuInfo[1]);
        }

        return cpuInfo;
    }

    /**
     * 获取cpumode相关数据<br/>
     * 例如
     * <li>ARMv7 Processor rev 3 (v7l)</li>
     * 
     * @return String cpu mode数据
     */
    public static synchronized String getCpuMode()
    {

        String cpuAddress = "/proc/cpuinfo";
        BufferedReader br = null;
        FileReader fr = null;

        // Uses the same first-line parsing as slot 0 of getCpuInfo without scanning further, so
        // the result ends with a space, or is empty when the line is missing or unreadable.
        StringBuilder buff = new StringBuilder();

        try
        {
            fr = new FileReader(cpuAddress);
            br = new BufferedReader(fr, 8192);

            String curLine;
            String[] curLineString;

            curLine = br.readLine();
            if (!TextUtils.isEmpty(curLine))
            {
                curLineString = curLine.split("\\s+");
                for (int i = 2; i < curLineString.length; i++)
                {
                    buff.append(curLineString[i]);
                    buff.append(" ");
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                    br = null;
                }
                catch (IOException e1)
                {

                }
            }
            if (fr != null)
            {
                try
                {
                    fr.close();
                    fr = null;
                }
                catch (IOException e)
                {

                }
            }
        }

        if (Logging.isDebugLogging())
        {
            Logging.i(TAG, "cpuinfo:" + buff);
        }

        return buff.toString();
    }

    /**
     * 取得当前进程名称
     * 
     * @param context 上下文
     * @return 当前进程名称 或者
     *         null
     */
    public static String getProcessName(Context context)
    {
        // Finds the running-process entry whose pid equals this process's pid. Null comes back
        // when the service is unavailable, the list is null or empty, or no entry matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null)
        {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null && !runningAppProcesses.isEmpty())
            {
                int mypid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses)
                {
                    if (runningAppProcessInfo.pid == mypid)
                    {
                        if (Logging.isDebugLogging())
                        {
                            Logging.d(TAG, "getProcessName.processName = " + runningAppProcessInfo.processName);
                        }
                        return runningAppProcessInfo.processName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断指定的进程是否已存在
     * @param context 上下文
     * @param sourceProcessName 原始进程名称
     * @return boolean true,已存在
     */
    public static boolean isProcessExist(Context context, String sourceProcessName)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null)
        {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses != null && !runningAppProcesses.isEmpty())
            {
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses)
                {
                    // Matches by exact process name. A null name never matches, so it always leads
                    // to false after the loop.
                    if ((sourceProcessName != null) && sourceProcessName.equals(runningAppProcessInfo.processName))
                    {
                        if (Logging.isDebugLogging())
                        {
                            Logging.d(TAG, "isProcessExist.processName = " + runningAppProcessInfo.processName);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 获取 可用内存
     * 
     * @param context
     *            上下文
     * @return long M为单位
     */
    public static long getLeftRam(Context context)
    {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // availMem is in bytes, and integer division by 1048576 truncates to whole megabytes:
        // 1610612736 bytes gives 1536, and anything under 1 MB gives 0.
        long leftRAM = outInfo.availMem / (1024 * 1024);
        if (Logging.isDebugLogging())
        {
            Logging.d(TAG, "getLeftRam = " + leftRAM);
        }
        return leftRAM;
    }

    /**
     * 获取 总内存
     * 
     * @param context
     *            上下文
     * @return long 总是返回0
     */
    public static long getTotalRam(Context context)
    {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);

        long totalRAM = 0;

        if (Logging.isDebugLogging())
        {
            Logging.d(TAG, "getTotalRam = " + totalRAM);
        }
        return totalRAM;
    }

    /**
     * get Total Ram
     * 
     * @return M为单位,读取或解析失败返回0
     */
    public static long getTotalRam()
    {
        String path = "/proc/meminfo";// 系统内存信息文件
        String line = null;
        BufferedReader br = null;
        try
        {
            // Only the first line is needed, which on Linux is the MemTotal entry, so a tiny
            // 8-character buffer suffices. line stays null when the file is empty or unreadable.
            br = new BufferedReader(new FileReader(path), 8);
            String firstLine;
            if ((firstLine = br.readLine()) != null)
            {
                line = firstLine;
            }
        }
        catch (FileNotFoundException fileNotFound)
        {

        }
        catch (IOException e)
        {

        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                    br = null;
                }
                catch (IOException e)
                {

                }
            }
        }

        if (line != null)
        {
            int totalRAM;
            try
            {
                // Takes the text between the first ':' and the first 'k' and divides the kB count
                // by 1024: "MemTotal: 2048000 kB" gives 2048000 / 1024 = 2000. A missing 'k', a
                // non-numeric value or a number above Integer.MAX_VALUE throws, and the catch
                // returns 0.
                totalRAM = Integer.parseInt(line.substring(line.indexOf(':') + 1,
                        line.indexOf('k'))
                        .trim()) / 1024;

                if (Logging.isDebugLogging())
                {
                    Logging.d("CPU", "getTotalRam = " + totalRAM);
                }
            }
            catch (Exception e)
            {
                return 0;
            }
            return totalRAM;
        }

        return 0;
    }

    /**
     * 解析文件中的 int 数值
     * 
     * @param strFile
     *            指定文件
     * @return int 文件第一行的数字，读取或者解析异常，返回0
     */
    private static int parseIntFromFile(String strFile)
    {
        // Reads only the first line, trims it and parses it as a decimal int. An empty first line,
        // a missing file or a non-numeric value leaves iRet at 0, and even an OutOfMemoryError is
        // absorbed.
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String curLine;
        int iRet = 0;
        try
        {

            fileReader = new FileReader(strFile);
            bufferedReader = new BufferedReader(fileReader);
            curLine = bufferedReader.readLine();
            if (!TextUtils.isEmpty(curLine))
            {
                iRet = Integer.parseInt(curLine.trim());
            }
        }
        catch (Exception e)
        {

        }

        catch (OutOfMemoryError e)
        {

        }
        finally
        {
            if (fileReader != null)
            {
                try
                {
                    fileReader.close();
                    fileReader = null;
                }
                catch (IOException e)
                {

                }
            }
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                    bufferedReader = null;
                }
                catch (IOException e)
                {

                }
            }
        }
        return iRet;
    }

    /**
     * get Max Cpu Frequency
     * <li>1592000</li>
     */
    public static int getMaxCpuFreq()
    {
        // cpufreq files report kilohertz, so 1592000 means 1.592 GHz, the same unit as
        // MAX_CPU_FREQ, DEF_CPU_FREQ and MIN_CPU_FREQ. Only cpu0 is read, and 0 means the file was
        // missing or could not be parsed.
        return parseIntFromFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    /**
     * get Min Cpu Frequency
     * <li>51200</li>
     */
    public static int getMinCpuFreq()
    {
        return parseIntFromFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }

    /***
     * 获取cpu cur频率
     * 
     * @return 当前cpu频率 或者
     *         0
     */
    public static int getCurCpuFreq()
    {
        // scaling_cur_freq is the speed cpu0 runs at right now, so repeated calls can differ; 0
        // signals failure, as in parseIntFromFile.
        int iCurFreq = parseIntFromFile("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");

        if (Logging.isDebugLogging())
        {
            Logging.d(TAG, "CPU Freq = " + iCurFreq);
        }
        return iCurFreq;
    }

    /***
     * 得到cpu名称（/proc/cpuinfo 第一行冒号后的内容）
     * 
     * @return java.lang.String
     */
    public static String getCpuName()
    {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String curLine;
        String[] curLineSpilt;

        try
        {

            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            curLine = bufferedReader.readLine();

            if (!TextUtils.isEmpty(curLine))
            {
                // Splits at the first colon followed by whitespace and keeps the rest intact:
                // "Processor : ARMv7 Processor rev 3 (v7l)" returns "ARMv7 Processor rev 3 (v7l)".
                // A first line without a colon plus whitespace yields one element, so index 1
                // throws and the method falls through to null. The finally block still closes the
                // readers after the early return.
                curLineSpilt = curLine.split(":\\s+", 2);
                return curLineSpilt[1];
            }
        }
        catch (Exception e)
        {

        }

        finally
        {
            if (fileReader != null)
            {
                try
                {
                    fileReader.close();
                    fileReader = null;
                }
                catch (IOException e)
                {

                }
            }
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                    bufferedReader = null;
                }
                catch (IOException e)
                {

                }
            }
        }

        return null;
    }

    /***
     * 获取cpu个数
     * 
     * @return cpu个数,获取失败时返回1
     */
    public static int getCoresNum()
    {
        // Starts at DEF_CPU_NUM, so a failure reports one core.
        int iCoreNum = DEF_CPU_NUM;
        try
        {
            // Get directory containing CPU info
            File dir = new File(CPU_INFO_PATH);
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuCoreFilter());
            // listFiles returns null when the directory cannot be listed, and the resulting
            // NullPointerException is caught, keeping the default of 1. A readable directory with
            // no matching entries gives 0, not 1.
            iCoreNum = files.length;
        }
        catch (Exception e)
        {

        }

        if (Logging.isDebugLogging())
        {
            Logging.d(TAG, "CPU Num = " + iCoreNum);
        }

        return iCoreNum;
    }
}
