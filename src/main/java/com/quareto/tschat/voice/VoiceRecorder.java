/*
 * Records microphone audio at 8000 Hz mono, streams it through a Speex encoder into an Ogg Speex
 * file, then decodes that file packet by packet and re-encodes it to MP3 with LAME. start builds
 * both file paths and launches a background thread that reads 160-sample frames, posts a 0 to 5
 * loudness level to the Handler and feeds the encoder until stop or cancel clears the shared
 * recording flag. The thread then releases the recorder, converts to MP3 unless cancelled, deletes
 * the Speex file, and either deletes the MP3 on cancel or calls the Callback passed to stop.
 */
package com.quareto.tschat.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import com.czt.mp3recorder.PCMFormat;
import com.czt.mp3recorder.util.LameUtil;
import com.isure.audio.Speex;
import com.isure.audio.SpeexFileReader;
import com.isure.audio.codec.OggCrc;
import com.isure.audio.codec.SpeexEncoder;
import com.quareto.tschat.util.AudioFocusHelper;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * @desc  手机录音
 * 
 */

public class VoiceRecorder{

	private AudioRecord audioRecord = null;

    /**
     * Samples per read and per decoded Speex frame; initAudioRecord rounds the record buffer to a
     * multiple of the same 160.
     */
    private int frameSize = 160;
     private static final PCMFormat PCM_FORMAT = PCMFormat.PCM_16BIT;
    // 是否在录音的状态
    private boolean recording = false;
    // 互斥锁
    private final Object lock = new Object();
    // 是否取消录音
    private boolean cancelled = false;
     
    /**
     * Receives one Message per frame with the loudness level in what; must be non-null once
     * recording starts.
     */
    private Handler handler;

    // 录音的音量
    private int volume;
    // 音频播放焦点控制
    private AudioFocusHelper audioFocusHelper;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
        audioFocusHelper = new AudioFocusHelper();
    }

    /**
     * onFinished runs on the recording thread after the MP3 step, and only when the recording was
     * stopped rather than cancelled.
     */
    public interface Callback {

        void onFinished();
    }

    /**
     * 开始录音
     *
     * @throws IOException
     */
    private void startRecording() throws IOException {
        // A call while recording is already true returns without starting anything.
        if (recording) {
            return;
        }
        audioFocusHelper.requestFocus();
        startTime = System.currentTimeMillis();
        // Set before the thread starts, so the thread's wait on lock falls straight through to the
        // read loop.
        recording = true;
        initAudioRecord();
        audioRecord.startRecording();

        new Thread() {

            @Override
            public void run() {
            	//开始录制spx文件
            	String speexFilePath = speexFile.getAbsolutePath();
            	//编码线程
           	 	SpeexEncoder encodeThread = new SpeexEncoder(speexFilePath,mp3File.getAbsoluteFile());
	            Thread encoderThread = new Thread(encodeThread);
	            encodeThread.setRecording(true);
	            encoderThread.start();


                                synchronized (lock) {
                                    while (!recording) {
                                        try {
                                            lock.wait();
                                        } catch (InterruptedException e) {
                                            throw new IllegalStateException("Wait() interrupted!", e);
                                        }
                                    }
                                }
                                android.os.Process
                                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                                short[] audioData = new short[frameSize];
                                audioRecord.startRecording();
                                // Runs until stop or cancel sets recording to false; each pass
                                // reads at most frameSize samples into the same reused array.
                                while (recording) {
                                    int readLen = audioRecord.read(audioData, 0, frameSize);
                                    updateVolume(audioData, readLen);
                                    // Negative read results end the thread with an
                                    // IllegalStateException; any other count, including 0, goes
                                    // with its length to the encoder.
                                    if (readLen == AudioRecord.ERROR_INVALID_OPERATION) {
                                        throw new IllegalStateException(
                                                "read() returned AudioRecord.ERROR_INVALID_OPERATION");
                                    } else if (readLen == AudioRecord.ERROR_BAD_VALUE) {
                                        throw new IllegalStateException(
                                                "read() returned AudioRecord.ERROR_BAD_VALUE");
                                    } else if (readLen == AudioRecord.ERROR_INVALID_OPERATION) {
                                        throw new IllegalStateException(
                                                "read() returned AudioRecord.ERROR_INVALID_OPERATION");
                                    } else {
                						//speex编码  
                                    	encodeThread.putData(audioData,readLen);
                                    }
                                }
                                // Tells the encoder no more frames are coming before the recorder
                                // is released and the Speex file is read back.
                                encodeThread.setRecording(false);
                                try {
                                    audioRecord.stop();
                                    audioRecord.release();
                                    audioRecord = null;
                                    if (!cancelled){
                                        //录音结束后整体转码为MP3
                                        encodeToMp3();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The Speex file is intermediate and is removed in every
                                    // outcome of this block; the MP3 is removed on cancel,
                                    // otherwise the callback stored by stop is notified.
                                    deleteIfExists(speexFile);
                                    if (cancelled) {
                                        deleteIfExists(mp3File);
                                    } else if (callback != null) {
                                        callback.onFinished();
                                    }
                                }
                            }
                        }

            .start();
            
    }

    /**
     * Computes the root mean square of the frame and scales it by volume*5/3000 in integer maths,
     * clamped to 0..5: an RMS of 1500 gives 2, and 3000 or more gives 5. A readLen of 0 or less
     * skips both the sum and the message.
     */
    private void updateVolume(short[] data, int readLen) {

        double sum = 0;
        double amplitude = 0;

        for (int i = 0; i < readLen; i++) {

            sum += data[i] * data[i];

           

        }

        if (readLen > 0) {

            amplitude = sum / readLen;
            volume = (int)Math.sqrt(amplitude);

            int signalEMA = volume * 5 / 3000;

            if (signalEMA < 0){
                signalEMA = 0;
            }else if(signalEMA > 5){
                signalEMA = 5;
            }
            Message msg = new Message();
            msg.what = signalEMA;
            handler.sendMessageDelayed(msg, 100);
        }

    }

    /**
     * 初始化录音设备
     * @throws IOException
     */
    private void initAudioRecord() throws IOException {

        int bytesPerFrame = PCM_FORMAT.getBytesPerFrame();

        int minBufferSize = AudioRecord.getMinBufferSize(8000,//录制频率，可以为8000hz或者11025hz等，不同的硬件设备这两个值不同。
                AudioFormat.CHANNEL_IN_MONO,//录制通道，可以为AudioFormat#CHANNEL_CONFIGURATION_MONO 和AudioFormat#CHANNEL_CONFIGURATION_STEREO
                PCM_FORMAT.getAudioFormat()); //录制数据格式。可以为 AudioFormat#ENCODING_PCM_8BIT 和 AudioFormat#ENCODING_PCM_16BIT

        // Rounds the minimum buffer up to a whole number of 160-frame chunks: if the minimum is
        // 1000 bytes and a frame is 2 bytes, 500 frames become 640, giving 1280 bytes.
        int bufferFrames = minBufferSize / bytesPerFrame;

        if (bufferFrames % 160 != 0) {

            bufferFrames += (160 - bufferFrames % 160);

            minBufferSize = bufferFrames * bytesPerFrame;

        }

        // LAME is set up right after the recorder so encodeToMp3 can call LameUtil.encode; its
        // finally block closes that setup.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,//音源。

                8000,//录制频率，可以为8000hz或者11025hz等，不同的硬件设备这两个值不同。

                AudioFormat.CHANNEL_IN_MONO,//录制通道，可以为AudioFormat#CHANNEL_CONFIGURATION_MONO 和AudioFormat#CHANNEL_CONFIGURATION_STEREO

                PCM_FORMAT.getAudioFormat(), //录制数据格式。可以为 AudioFormat#ENCODING_PCM_8BIT 和 AudioFormat#ENCODING_PCM_16BIT

                minBufferSize

        );


        //设置LAME编码器参数

        LameUtil.init(8000, 1, 8000, 32, 2);

    }

    // 录制语音的文件和输出流
    private File mp3File;
    /**
     * Intermediate Ogg Speex file written while recording and read back by encodeToMp3; both file
     * paths are set by start.
     */
    private File speexFile;
    private long startTime;
    private Callback callback;

    /**
     * 取消录音
     */
    public void cancel() {
        // Acts only while recording; cancelled is set before recording is cleared, so when the
        // thread leaves its loop it skips the MP3 conversion and deletes the MP3 file.
        if (recording) {
            cancelled = true;
            recording = false;
        }
    }

    /**
     * 开始录音
     *
     * @param name 文件名前缀
     */
    public void start(String name) {
        // Both files share this directory and the same timestamped name, differing only in
        // extension.
        String mp3Dir = Environment.getExternalStorageDirectory() + "/quareto/voice_cache";
        File mp3DirFile = new File(mp3Dir);
        if (!mp3DirFile.exists()) {
            mp3DirFile.mkdirs();
        }
        mp3File = new File(mp3DirFile.getAbsolutePath(),buildFileName(name,".mp3"));
        speexFile = new File(mp3DirFile.getAbsolutePath(), buildFileName(name, ".spx"));
        try {
            startRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止录音
     */
    public int stop(Callback callback){
        // Returns 0 when nothing is recording, -1011 when the Speex file is missing or empty,
        // otherwise whole seconds since startRecording; the callback is stored before recording is
        // cleared so the thread can call it.
        if (!recording) {
            return 0;
        }
         this.callback = callback;
        long time = System.currentTimeMillis();
        cancelled = false;
        recording = false;
        audioFocusHelper.abandonFocus();
        if (speexFile == null || !speexFile.exists()||!speexFile.isFile()){
            
            return -1011;
        }
        if (speexFile.length() == 0) {
            
            speexFile.delete();
            deleteIfExists(mp3File);
            return -1011;
        }
        // The cast applies to the millisecond difference before dividing, so 3500 ms gives 3
        // seconds.
        int seconds = (int) (time - startTime)/1000;
        Log.d("voice", "voice recording finished. seconds:" + seconds + " file length:" + mp3File.length());
        return seconds;
    }

    /**
     * Reads the Ogg Speex file page by page, checks each page's CRC, decodes every packet after
     * the first two and writes the LAME-encoded MP3 bytes to mp3File. End of file ends the loop
     * normally; a bad capture pattern, a 255-byte segment or any other exception stops early, and
     * the finally block closes both files, deletes the Speex file and closes LAME.
     */
    public void encodeToMp3() throws IOException{
        DataOutputStream dataOutput = new DataOutputStream(new FileOutputStream(mp3File.getAbsoluteFile()));
        byte[] header = new byte[2048];
        byte[] data = new byte[64*1024];
        int packetNo = 0;
        boolean go = true;
        int origchksum = 0;
        int chksum = 0;
        int curseg = 0;

        String id = "";
    	Speex codec = new Speex();
        codec.init();
		RandomAccessFile speexInputStream = new RandomAccessFile(speexFile, "r");
        try {
            while(go)
            {
                try{
                    // The Ogg checksum is defined over the page with its CRC field at offset 0x16
                    // set to zero, so the stored value is read first and then cleared before
                    // recomputing.
                    speexInputStream.readFully(header,0,27); //读取页头
                    origchksum = SpeexFileReader.readInt(header,0x16); //获取校验和
                    SpeexFileReader.readLong(header, 6);
                    header[0x16]=header[0x17]=header[0x18]=header[0x19]=0;
                    chksum = OggCrc.checksum(0,header,0,27);
                    id = new String(header, 0, 4);
                    if(!"OggS".equals(id))
                    {
                        System.err.println("missing ogg id!");
                        return;
                    }
                    int pageSegCount = header[0x1a] & 0xFF;
                    speexInputStream.readFully(header,27,pageSegCount);
                    chksum = OggCrc.checksum(chksum, header, 27, pageSegCount);
                    
                    for (curseg = 0; curseg < pageSegCount; curseg ++)
                    {
                        int segtype = header[curseg+27] & 0xFF;
                        // A 255-byte segment means a packet continues into the next segment; this
                        // reader does not join such packets and stops the conversion.
                        if(segtype==255){
                            System.err.println("sorry, don't handle 255 sizes!");
                            return;
                        }
                        speexInputStream.readFully(data,0,segtype);
                        chksum = OggCrc.checksum(chksum,data,0,segtype);
                        // packetNo 0 waits for a valid Speex header packet, 1 skips the next
                        // packet, the Ogg Speex comment packet, and from 2 on each packet is
                        // decoded as audio.
                        if(packetNo==0)
                        {
                            if (!SpeexFileReader.readSpeexHeader(data,0,segtype,true)){
                                packetNo=0;
                            }
                            else{
                            	packetNo++;
                            }
                        }else if(packetNo==1){
                            packetNo++;
                        }else{
                        	
                            short[] lin = new short[frameSize];
                            int samples = Speex.decode(data,lin, frameSize);
                            if (samples > 0){
                                // For 160 decoded samples this is 7200 + 160*2*1.25 = 7600 bytes.
                                int size = (int)(7200+samples*2*1.25);
                                byte[] outBytes = new byte[size];

                                int encodedBytes = LameUtil.encode(lin, lin, samples, outBytes);

                                dataOutput.write(outBytes, 0, encodedBytes);
                                dataOutput.flush();
                            }

                            packetNo++;
                        }
                        
                    }
                    // The IOException thrown here is caught by the generic handler below, which
                    // prints it and ends the conversion without passing it on.
                    if(origchksum!=chksum){
                    	throw new IOException( "Ogg CheckSums do not match");
                    	
                    }
                }
                catch (EOFException e)
                {
                    go =false;
                }catch(Exception e){
                	e.printStackTrace();
                	return;
                }
            
            } //end of while
        }finally{
			dataOutput.close();
			System.out.println("release............");
			deleteIfExists(speexFile);
			LameUtil.close();
			speexInputStream.close();
        }
	}

	public String buildFileName(String head, String tail) {
        Time t = new Time();
        t.setToNow();
        // Uses the first 15 characters of Time.toString(), the local time as yyyyMMdd'T'HHmmss, so
        // names built in the same second with the same head and tail are identical.
        return head + t.toString().substring(0, 15) + tail;

	}
	
	/**
	 * mp3File is set only by start, so this needs start to have been called.
	 */
	public String getMp3Path(){
		return mp3File.getAbsolutePath();
	}
    private void deleteIfExists(File file) {

        if (file == null || !file.exists()||!file.isFile()) return;

        file.delete();
    }
}
