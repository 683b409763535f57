<?xml version="1.0" encoding="UTF-8"?>
<!--
	Writes the script of a schema: Schema.load(namespaces, targetNamespace, types) with each named
	simple type, a restriction of a base with its facets, a list or a union. The prefixes in the
	type names resolve through the param namespaces.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xs="http://www.w3.org/2001/XMLSchema">

	<xsl:output method="text"/>

	<xsl:param name="filename"/>
	<xsl:param name="namespaces"/>

	<xsl:template match="/">
		<xsl:text>/* </xsl:text><xsl:value-of select="$filename"/><xsl:text> */&#10;Schema.load(</xsl:text>
		<xsl:value-of select="$namespaces"/><xsl:text>, </xsl:text>
		<xsl:call-template name="string"><xsl:with-param name="text" select="xs:schema/@targetNamespace"/></xsl:call-template>
		<xsl:text>, [</xsl:text>
		<xsl:for-each select="xs:schema/xs:simpleType[@name]">
			<xsl:if test="position() > 1">,</xsl:if>
			<xsl:text>&#10;{name: </xsl:text>
			<xsl:call-template name="string"><xsl:with-param name="text" select="@name"/></xsl:call-template>
			<xsl:apply-templates select="xs:restriction|xs:list|xs:union"/>
			<xsl:text>}</xsl:text>
		</xsl:for-each>
		<xsl:text>]);&#10;</xsl:text>
	</xsl:template>

	<xsl:template match="xs:restriction">
		<xsl:apply-templates select="@base"/>
		<xsl:for-each select="xs:enumeration[1]|xs:pattern[1]">
			<xsl:value-of select="concat(', ', local-name(), ': [')"/>
			<xsl:for-each select="../*[local-name() = local-name(current())]">
				<xsl:if test="position() > 1">, </xsl:if>
				<xsl:call-template name="string"><xsl:with-param name="text" select="@value"/></xsl:call-template>
			</xsl:for-each>
			<xsl:text>]</xsl:text>
		</xsl:for-each>
		<xsl:for-each select="*[@value and not(self::xs:enumeration or self::xs:pattern)]">
			<xsl:value-of select="concat(', ', local-name(), ': ')"/>
			<xsl:call-template name="string"><xsl:with-param name="text" select="@value"/></xsl:call-template>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="xs:list|xs:union">
		<xsl:apply-templates select="@itemType|@memberTypes"/>
	</xsl:template>

	<xsl:template match="@*">
		<xsl:value-of select="concat(', ', local-name(), ': ')"/>
		<xsl:call-template name="string"><xsl:with-param name="text" select="."/></xsl:call-template>
	</xsl:template>

	<!-- A JavaScript string: backslashes and quotes are escaped. -->
	<xsl:template name="string">
		<xsl:param name="text"/>
		<xsl:text>"</xsl:text>
		<xsl:call-template name="escape"><xsl:with-param name="text" select="$text"/></xsl:call-template>
		<xsl:text>"</xsl:text>
	</xsl:template>

	<xsl:template name="escape">
		<xsl:param name="text"/>
		<xsl:if test="$text">
			<xsl:if test="starts-with($text, '\') or starts-with($text, '&quot;')">\</xsl:if>
			<xsl:value-of select="substring($text, 1, 1)"/>
			<xsl:call-template name="escape"><xsl:with-param name="text" select="substring($text, 2)"/></xsl:call-template>
		</xsl:if>
	</xsl:template>

</xsl:stylesheet>
