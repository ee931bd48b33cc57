/*
 * Receives frames, audio availability and buffering or end-of-stream status from a stream.
 */
package net.dalnono.dview.stream;

public interface DstreamDelegate {
	public void displayNextFrame(DStreamFrame frame);
	public void audioUpdate(boolean hasAudio);
	public void updateStreamStatus(boolean isBuffering, double progress, double bufferPercent, boolean isEOF);
}
