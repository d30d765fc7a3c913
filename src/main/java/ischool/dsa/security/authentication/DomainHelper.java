/*
 * Loads a domain's name and access points by id, and recurses through ref_parent_id to build a
 * chain of DomainHelper objects that ends at a domain with no parent. A failure at any level
 * surfaces as a DSAServerException with a connection-error status.
 */
package ischool.dsa.security.authentication;

import ischool.dsa.exception.DSAServerException;

public class DomainHelper
{
	/**
	 * The inner join yields one row per access point, so a domain that has no domain_app rows
	 * returns no rows at all.
	 */
	private final String SQL = "select ref_parent_id,domain.name,access_point from domain join domain_app on domain.id=domain_app.ref_domain_id where domain.id=?";
	
	private DomainHelper _parent_domain;
	private String _domain_name = "";
	private java.util.ArrayList<String> AccessPoints = new java.util.ArrayList<String>();
	
	public DomainHelper getParentDomain()
	{
		return _parent_domain;
	}
	
	public String getDomainName()
	{
		return _domain_name;
	}
	

	public DomainHelper(java.sql.Connection conn, int domain_id)
	{
		try
		{
			LoadDomainData(conn, domain_id);
		}
		catch (Exception ex)
		{
			throw new DSAServerException(ischool.dsa.utility.DSStatus.ConnectionError("讀取 Domain 資訊錯誤：" + ex.getMessage())); 
		}
	}	
	
	private void LoadDomainData(java.sql.Connection conn, int domain_id) throws java.sql.SQLException
	{
		java.sql.PreparedStatement cmd = conn.prepareStatement(SQL);
		cmd.setInt(1, domain_id);
		java.sql.ResultSet result = cmd.executeQuery();		
		// Integer.MIN_VALUE means "no parent". It stays that way when no row matches or
		// ref_parent_id is SQL NULL, and then _parent_domain remains null.
		int parent_id = Integer.MIN_VALUE;
		
		if (result.next())
		{
			this._domain_name = result.getString("name");
			if (result.getObject("ref_parent_id") != null)
				parent_id = result.getInt("ref_parent_id");
			this.AccessPoints.add(result.getString("access_point"));
			
			while (result.next())
				this.AccessPoints.add(result.getString("access_point"));			
		}
		cmd.close();
		
		if (parent_id != Integer.MIN_VALUE)
			this._parent_domain = new DomainHelper(conn, parent_id);
	}


}
