/*
 * Counts a company's invoices of the first registered invoice type through
 * InvoiceStore.countInvoices, building the bind arguments and placeholder list that call reads
 * from its map.
 */
package app.database;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class SettingsStats {
	public Database database;
	public InvoiceStore queryRunner;
	public BigInteger companyId;
	public ProductDao invoiceDao;
	public ClientDao itemDao;
	public long defaultTypeId;
	
	public SettingsStats(Database database) {
		this.database = database;
		this.companyId = this.database.getCompanyId();
		this.invoiceDao = new ProductDao(database);
		this.itemDao = new ClientDao(database);
		this.queryRunner = new InvoiceStore(database);
		this.defaultTypeId = InvoiceTypeRepository.types.get(0).id;
	}
	
	/**
	 * Four args fill four placeholders; any other length uses only args[0] with one placeholder,
	 * so an empty array throws. Type id and company id follow the given values. Example: {"2"}
	 * yields arguments {"2", typeId, companyId} with binding "?".
	 */
	public final long runQuery(String[] args) {
		Map<String, Object> map = new HashMap<String, Object>();
		long typeId = InvoiceTypeRepository.types.get(0).id;
		
		if (args.length == 4) {
			String[] argument = new String[] {
					args[0],  
					args[1], 
					args[2],
					args[3],
	        		String.valueOf(typeId),
	        		String.valueOf(companyId) 
	        };
	        
			map.put("inStatBindingString", "?, ?, ?, ?");
			map.put("argument", argument);
			return queryRunner.countInvoices(map);
 			
		} else {
	        String[] argument = new String[] {
					args[0],
	        		String.valueOf(typeId),
	        		String.valueOf(companyId) 
	        };
	        
			map.put("inStatBindingString", "?");
			map.put("argument", argument);
			return queryRunner.countInvoices(map);
		}

	}
	
}
