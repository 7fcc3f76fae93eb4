/*
 * Declares public void device operations for pairing codes, readings, date and time, personal
 * info, alarm clocks, history records and alerts; every method body is empty, so each call returns
 * without doing anything.
 */
package com.sz.vidonn2.bluetooth.service;

/**
 * Holds no fields, so instances keep no state between calls.
 */
public class DevOperationBasic {

	public void showPairCode(){
		
	}
	
	public void readDevVision() {
		
	}

	public void readMAC_SN() {
		
	}

	public void readBatteryValue() {
		
	}

	public void readCurrentValue() {
		
	}

	public void readDate_Time() {
		
	}

	public void writeDate_Time() {
		
	}
	
	public void readPersonalInfo(byte mode) {
		
	}
	
	public void writePersonalInfo(byte mode,byte value[]) {
		
	}
	
	public void readAlarmClock(byte id){
	
	}

	public void writeAlarmClock(byte value[]) {
		
	}

	public void readHistoryRecodeDate(){
		
	}

	public void readHistoryRecodeDatail(byte past,byte id){
		
	}
	
	public void writerAlert(byte id){
		
	}
}
