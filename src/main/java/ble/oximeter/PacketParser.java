package ble.oximeter;

import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class PacketParser {
	public String tag = PacketParser.class.getSimpleName();
	
	public ParserThread thread;
	public Thread worker;
	public volatile boolean running = true;
	public Listener listener;
	/**
	 * Holds at most 256 bytes; feed blocks in put while it is full.
	 */
	public LinkedBlockingQueue<Integer> queue = new LinkedBlockingQueue<Integer>(256);
	
	public Measurement measurement = new Measurement();
	
	public PacketParser(Listener listener){
		this.listener = listener;
	}
	
	public void start(){
		thread = new ParserThread();
		worker = new Thread(thread);
		worker.start();
	}
	
	public void stop(){
		running = false;
		// Wakes the worker if it waits in take for a byte.
		worker.interrupt();
	}
	
	/**
	 * Adds packet bytes into queue.
	 * 
	 * @param dat packet data to add
	 */
	public void feed(byte[] dat){
		for(byte b : dat){
			try {
				queue.put(toUnsigned(b));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		Log.e(tag, "add: " + Arrays.toString(dat));
	}
	
	/**
	 * Pulse oximeter thread that listen for packet updates and call listener methods
	 * when packets have been received.
	 */
	public class ParserThread implements Runnable{
		public int current;
		public int[] packet;

		@Override
		public void run(){
			while(running){
				current = nextByte();
				packet = new int[5];
				
				// A byte with the high bit set starts a packet; any other byte here is dropped
				// until the next start byte.
				if((current & 0x80) > 0){
					packet[0] = current;
					
					// Read next 4 bytes and make sure they are valid.
					for(int i = 1; i < packet.length; i++){
						current = nextByte();
						
						// Bytes with the high bit set are skipped here, leaving that slot 0, but
						// still count as one of the four.
						if((current & 0x80) == 0){
							packet[i] = current;
						}
					}
					
					int spo2 = packet[4];
					// Bit 6 of byte 2 supplies bit 7 of the rate: 0x40 and 0x08 give 0x80 | 0x08 =
					// 136.
					int pulseRate = (packet[2] & 0x40) << 1 | (packet[3]);
					int perfusionIndex = packet[0] & 0x0F;
					
					// If measurement data has changed notify listener.
					if(spo2 != measurement.getSpo2() ||
							pulseRate != measurement.getPulseRate() ||
							perfusionIndex != measurement.getPerfusionIndex()){
						measurement.set(spo2, pulseRate, perfusionIndex);
						// The same Measurement instance is passed every time, so its fields change
						// with later packets.
						listener.onMeasurement(measurement);
					}
					
					listener.onPlethWave(packet[1]);
				}
			}
		}
		
		/**
		 * Blocks until the next byte is available in queue and then returns it.
		 * 
		 * @return next byte in queue
		 */
		private int nextByte(){
			try {
				return queue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Returns 0 on interrupt; its high bit is clear, so it never starts a packet.
				return 0;
			}
		}
	}
		
	/**
	 * Converts signed byte to unsigned.
	 * 
	 * @param b signed byte to be converted
	 * @return converted byte
	 */
	private int toUnsigned(byte b){
		return b & 0xFF;
	}
	
	/**
	 * Listener interface that must be implemented to receive updates from parser.
	 * 
	 * The <code>onMeasurement</code> method is called whenever a received packet
	 * carries measurement values that differ from the previous ones.
	 * 
	 * The <code>onPlethWave</code> method is called for every received packet
	 * with its pleth wave amplitude.
	 */
	public interface Listener{
		public void onMeasurement(Measurement measurement);
		public void onPlethWave(int amp);
	}
	
	public class Measurement{
		public int spo2;
		public int pulseRate;
		public int perfusionIndex;
		
		private void set(int spo2, int pulseRate, int perfusionIndex){
			this.spo2 = spo2;
			this.pulseRate = pulseRate;
			this.perfusionIndex = perfusionIndex;
		}
		
		public int getSpo2(){
			return spo2;
		}
		
		public int getPulseRate(){
			return pulseRate;
		}
		
		public int getPerfusionIndex(){
			return perfusionIndex;
		}
	}
}
