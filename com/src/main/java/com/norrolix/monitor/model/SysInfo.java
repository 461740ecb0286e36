package com.norrolix.monitor.model;

import java.util.List;

/**
 * Host resource snapshot for one site: CPU count, memory, virtual memory and disk totals with free
 * space.
 */
public class SysInfo extends MonitorObject{

	/**
	 * Fields are package-private, so classes in this package can set them without the setters.
	 */
	int siteId;
	int n_cpu;
	/**
	 * Sizes are doubles with no unit fixed here; total and free values are never checked against
	 * each other.
	 */
	double total_phy_size;
	double free_phy_size;
	double total_vir_size;
	double free_vir_size;
	double total_disk_size;
	double free_disk_size;
	/**
	 * Per-drive lists start null until set, so readers must handle a missing list.
	 */
	List<String> driverNames;
	/**
	 * Drive sizes are boxed Doubles, so a list may contain null entries.
	 */
	List<Double> driver_total_sizes;
	List<Double> driver_free_sizes;
	
	/**
	 * @return the siteId
	 */
	public int getSiteId() {
		return siteId;
	}
	/**
	 * @param siteId the siteId to set
	 */
	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}
	/**
	 * @return the n_cpu
	 */
	public int getN_cpu() {
		return n_cpu;
	}
	/**
	 * @param n_cpu the n_cpu to set
	 */
	public void setN_cpu(int n_cpu) {
		this.n_cpu = n_cpu;
	}
	/**
	 * @return the total_phy_size
	 */
	public double getTotal_phy_size() {
		return total_phy_size;
	}
	/**
	 * @param total_phy_size the total_phy_size to set
	 */
	public void setTotal_phy_size(double total_phy_size) {
		this.total_phy_size = total_phy_size;
	}
	/**
	 * @return the free_phy_size
	 */
	public double getFree_phy_size() {
		return free_phy_size;
	}
	/**
	 * @param free_phy_size the free_phy_size to set
	 */
	public void setFree_phy_size(double free_phy_size) {
		this.free_phy_size = free_phy_size;
	}
	/**
	 * @return the total_vir_size
	 */
	public double getTotal_vir_size() {
		return total_vir_size;
	}
	/**
	 * @param total_vir_size the total_vir_size to set
	 */
	public void setTotal_vir_size(double total_vir_size) {
		this.total_vir_size = total_vir_size;
	}
	/**
	 * @return the free_vir_size
	 */
	public double getFree_vir_size() {
		return free_vir_size;
	}
	/**
	 * @param free_vir_size the free_vir_size to set
	 */
	public void setFree_vir_size(double free_vir_size) {
		this.free_vir_size = free_vir_size;
	}
	/**
	 * @return the total_disk_size
	 */
	public double getTotal_disk_size() {
		return total_disk_size;
	}
	/**
	 * @param total_disk_size the total_disk_size to set
	 */
	public void setTotal_disk_size(double total_disk_size) {
		this.total_disk_size = total_disk_size;
	}
	/**
	 * @return the free_disk_size
	 */
	public double getFree_disk_size() {
		return free_disk_size;
	}
	/**
	 * @param free_disk_size the free_disk_size to set
	 */
	public void setFree_disk_size(double free_disk_size) {
		this.free_disk_size = free_disk_size;
	}
	/**
	 * @return the driverNames
	 */
	public List<String> getDriverNames() {
		return driverNames;
	}
	/**
	 * @param driverNames the driverNames to set
	 */
	public void setDriverNames(List<String> driverNames) {
		// Stored by reference; the caller's list is not copied.
		this.driverNames = driverNames;
	}
	/**
	 * @return the driver_total_sizes
	 */
	public List<Double> getDriver_total_sizes() {
		return driver_total_sizes;
	}
	/**
	 * @param driver_total_sizes the driver_total_sizes to set
	 */
	public void setDriver_total_sizes(List<Double> driver_total_sizes) {
		this.driver_total_sizes = driver_total_sizes;
	}
	/**
	 * @return the driver_free_sizes
	 */
	public List<Double> getDriver_free_sizes() {
		return driver_free_sizes;
	}
	/**
	 * @param driver_free_sizes the driver_free_sizes to set
	 */
	public void setDriver_free_sizes(List<Double> driver_free_sizes) {
		this.driver_free_sizes = driver_free_sizes;
	}
	
	
}
