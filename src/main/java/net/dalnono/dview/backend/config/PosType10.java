/*
 * Extends Pos with a terminal number, an overlay string and serial and TCP port numbers, moved to
 * and from a string-keyed map as in PosType1. The map constructor sets defaults and then load()
 * overwrites the keys present, while freeze() adds the four fields to the base class's map.
 */
package net.dalnono.dview.backend.config;

import java.util.Iterator;
import java.util.Map;

import net.dalnono.dview.error.DataCorruptionError;

public class PosType10 extends Pos {

	private int bTerminal;
	private String sOverlay;
	private int bSerial;
	private int bTcpPort;

	/**
	 * bTerminal defaults to 1, while the serial and port fields default to -1.
	 */
	public PosType10() {
		super();
		this.bTerminal = 1;
		this.sOverlay = "";
		this.bSerial = -1;
		this.bTcpPort = -1;
	}
	
	public PosType10(Map<String, Object> rgs) {
		this();
		load(rgs);
	}

	/**
	 * super.load runs outside the try. A non-Integer or null value for an int key, or a non-String
	 * "sOverlay", throws inside the loop and becomes DataCorruptionError, with keys seen earlier
	 * already assigned.
	 */
	public void load(Map<String, Object> rgs) {
		super.load(rgs);
		try {
			String sKey;
			Iterator<String> iter = rgs.keySet().iterator();
			while (iter.hasNext()) {
				sKey = iter.next();
				if (sKey.equals("bTerminal")) {
					bTerminal = (Integer) rgs.get(sKey);
				} else if (sKey.equals("sOverlay")) {
					sOverlay = (String) rgs.get(sKey);
				} else if (sKey.equals("bSerial")) {
					bSerial = (Integer) rgs.get(sKey);
				} else if (sKey.equals("bTcpPort")) {
					bTcpPort = (Integer) rgs.get(sKey);
				}
			}
		} catch (Exception e) {
			throw new DataCorruptionError("POS Type 2", e);
		}
	}

	/**
	 * Uses the same keys as load(), so loading the frozen map restores all four fields.
	 */
	public Map<String, Object> freeze() {
		Map<String, Object> rgs = super.freeze();
		rgs.put("bTerminal", bTerminal);
		rgs.put("sOverlay", sOverlay);
		rgs.put("bSerial", bSerial);
		rgs.put("bTcpPort", bTcpPort);
		return rgs;
	}

	// bTerminal getter/setter
	public int getTerminal() { return bTerminal; }
	public void setTerminal(int bTerminal) { this.bTerminal = bTerminal; }
	
	// sOverlay getter/setter
	public String getOverlay() { return sOverlay; }
	public void setOverlay(String sOverlay) { this.sOverlay = sOverlay; }
	
	// bSerial getter/setter
	public int getSerial() { return bSerial; }
	public void setSerial(int bSerial) { this.bSerial = bSerial; }

	// bTcpPort getter/setter
	public int getTcpPort() { return bTcpPort; }
	public void setTcpPort(int bTcpPort) { this.bTcpPort = bTcpPort; }

}
