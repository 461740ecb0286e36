/*
 * Stand-in for SmartClient's chart class (isc.FacetChart, of its Charts module), which SmartGWT 2.5's
 * runtime lacks and no registry serves; SmartGWT 2.5's Java FacetChart creates it. A plain Canvas: it
 * keeps the chart's properties (facets, data, dataColors, ...) and draws no chart, so the screens around
 * a chart (its header, legend table, grids and forms) draw and work. getDataColor gives the color of a
 * series from dataColors, what the screens' own legends and hovers ask for.
 */
isc.defineClass("FacetChart", "Canvas").addProperties({
	getDataColor: function (index) {
		return this.dataColors ? this.dataColors[index % this.dataColors.length] : null;
	}
});
