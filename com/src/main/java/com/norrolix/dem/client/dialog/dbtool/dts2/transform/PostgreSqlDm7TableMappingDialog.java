/*
 * Gives the to-DM7 table mapping dialog a strategy form whose overrides forward storage options,
 * column info, status refresh, table creation and column reset to the enclosing dialog or its
 * mapping table viewer. Unlike the Oracle variant, it adds no extra controls and widens the
 * strategy mask by one bit only.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

public class PostgreSqlDm7TableMappingDialog extends ToDm7TableMappingDialog {

	@Override
	public TableTransformStrategyForm createTableTransformStrategyForm() {
		return new TableTransformStrategyForm(mappingTransformItem,
				supportTransformTableStrategies()) {


			@Override
			protected void openStorageOptionsDialog(int storeOptionType) {
				StorageOptionsDialog storageOptionsDialog=new StorageOptionsDialog(mappingTransformItem,
						transformId, storeOptionType, mappingTableViewer);
				storageOptionsDialog.draw();
			}

			@Override
			protected boolean supportCustomCompressColumn() {
				// True only when the selected object type is 1 or 3.
				if(transformer.getMetaData().getConfig().getSelectObjectType()==1||
						transformer.getMetaData().getConfig().getSelectObjectType()==3) {
					return true;
				}
				return false;
			}
			
			@Override
			protected Object[] getColumnInfo() {
				return mappingTableViewer.getElements();
			}
			
			@Override
			protected void afterRefreshComponentStatus(boolean isCreateTable,
					boolean includeTableStorage, boolean includeIndexStorage) {
				doAfterTableRefreshComponentStatus(isCreateTable, includeTableStorage, includeIndexStorage);
			}

			@Override
			protected void createTableSelected(boolean isCreateTable) {
				doCreateTableSelected(isCreateTable);
				super.createTableSelected(isCreateTable);
			}

			@Override
			protected void resetColumnMapping(boolean deleteTable) {
				// The qualified this targets the enclosing dialog's method rather than one on the
				// form.
				PostgreSqlDm7TableMappingDialog.this.doResetColumnMapping();
			}
		};
	}

	@Override
	protected int supportTransformTableStrategies() {
		// ORs one bit into the inherited mask; for example, 0x01 becomes 0x101.
		return super.supportTransformTableStrategies()|0x100;
	}



}
