package com.beldatra.lmt.util.devicetree;

import java.util.LinkedHashMap;
import java.util.Map;

public class GCELL {
	private int id;
	
    private String cidx;
	private String name;
	private int bidx;
	/**
	 * TRX entries keyed by their tid, in insertion order; a second entry with the same tid
	 * replaces the first.
	 */
	private Map<Integer,GTRX> gtrx=new LinkedHashMap<Integer,GTRX>();
    private boolean isCrossSites  = false;
	
    public GCELL() {
		
	}
	
	public GCELL(String cidx,String name){
		this.cidx = cidx;
		this.name = name;
	}


	/**
	 * @return 返回 id。
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id 要设置的 id。
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return 返回 name。
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name 要设置的 name。
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return 返回 bidx。
	 */
	public int getBidx() {
		return bidx;
	}
	/**
	 * @param bidx 要设置的 bidx。
	 */
	public void setBidx(int bidx) {
		this.bidx = bidx;
	}
	/**
	 * @return 返回 cidx。
	 */
	public String getCidx() {
		return cidx;
	}
	/**
	 * @param cidx 要设置的 cidx。
	 */
	public void setCidx(String cidx) {
		this.cidx = cidx;
	}
	/**
	 * @return 返回 gtrx。
	 */
	public Map<Integer,GTRX> getGtrx() {
		return gtrx;
	}
	/**
	 * Replaces the map and returns it; passing null makes addGtrx silently drop every later entry.
	 */
	public Map<Integer,GTRX> setGtrx(Map<Integer,GTRX> gtrxObj) {
		return gtrx=gtrxObj;
	}
	
	/**
	 * Does nothing when the map was set to null.
	 */
	public void addGtrx(GTRX trx){
		if(null!=gtrx)
			gtrx.put(trx.getTid(), trx);
	}

	/**
	 * Returns the name, so a cell without one prints as null.
	 */
	@Override
	public String toString() {
		return name;
	}
    
    public boolean isCrossSite(){
    	return isCrossSites;
    }
    
    public void setCrossSite(boolean isCrossSite){
    	isCrossSites=isCrossSite;
    }
}
