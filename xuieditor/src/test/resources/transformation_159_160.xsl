<?xml version="1.0" encoding="UTF-8"?>
<!-- Migrates a XUI of version 1.59 to 1.60: the language of global/general is named
     language instead of lang. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:template match="@*|node()">
		<xsl:copy>
			<xsl:apply-templates select="@*|node()"/>
		</xsl:copy>
	</xsl:template>
	<xsl:template match="processing-instruction('brirelin')">
		<xsl:processing-instruction name="brirelin">
			<xsl:value-of select="concat(substring-before(., 'version=1.59'), 'version=1.60', substring-after(., 'version=1.59'))"/>
		</xsl:processing-instruction>
	</xsl:template>
	<xsl:template match="global/general/lang">
		<language>
			<xsl:apply-templates select="@*|node()"/>
		</language>
	</xsl:template>
</xsl:stylesheet>
